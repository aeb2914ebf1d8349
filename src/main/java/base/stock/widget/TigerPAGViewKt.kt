package base.stock.widget
