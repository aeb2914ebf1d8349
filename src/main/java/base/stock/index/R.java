package base.stock.index;

public final class R {
    private R(){}
}
