/*
 * Enumerates four pages, each with an identifier and a Chinese display label.
 */
package base.stock.data

enum class Gpt(val page: String, val pageCh: String) {
    HomePage("homePage", "首页"),
    SearchPage("searchPage", "搜索页"),
    SymbolPage("symbolPage", "标的详情页"),
    NoticePage("noticePage", "公告详情页")
}
