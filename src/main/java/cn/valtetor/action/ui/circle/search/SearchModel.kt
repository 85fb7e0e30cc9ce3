package cn.valtetor.action.ui.circle.search

/**
 * Reply of getSearch: the first circles and themes that match the keyword.
 */
data class SearchModel(val message: String, val status: String, val context: SearchResult)

data class SearchResult(val groupList: ArrayList<GroupModel>, val themeList: ArrayList<ThemeModel>)
