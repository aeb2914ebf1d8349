package base.stock.discovery.data

data class UnusualOptionV3Data(val items: List<UnusualOptionV3ItemData?>?)
