/*
 * Holds a city name and its sort key, and cities are ordered by pinyi alone.
 */
package cn.valtetor.action.ui.main.address

data class City(var name: String = "", var pinyi: String = "") : Comparable<City> {
    override fun compareTo(other: City): Int = this.pinyi.compareTo(other.pinyi)
}
