package base.stock.data.contract;

/**
 * Contract lifecycle states, ordered from normal trading through expiry to sold out.
 */
public enum FutureContractState {
    /** 正常 **/
    NORMAL,
    /** 将过期 **/
    WILL_EXPIRE,
    /** 将售罄 **/
    WILL_SOLDOUT,
    /** 过期售罄中间状态 **/
    BETWEEN_EXPIRE_SOLDOUT,
    /** 已售罄 **/
    HAD_SOLDOUT
}
