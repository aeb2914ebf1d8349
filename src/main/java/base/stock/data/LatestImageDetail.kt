/*
 * Mutable holder of a modified-date Long and a URI string, initially zero and empty.
 */
package base.stock.data

class LatestImageDetail {
    var modifiedDate :Long = 0
    var uriWithId :String = ""
}
