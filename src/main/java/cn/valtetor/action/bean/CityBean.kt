/*
 * Holds a city name and its letter; toString prints null fields as the text null.
 */
package cn.valtetor.action.bean

class CityBean {
    val letter: String? = null
    val cityname: String? = null

    override fun toString(): String {
        return "CityBean(letter=" + letter + ", cityname=" + cityname + ")"
    }
}
