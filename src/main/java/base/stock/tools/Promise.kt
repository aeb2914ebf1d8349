package base.stock.tools
