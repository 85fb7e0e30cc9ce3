/*
 * Wraps either a header title or a City, so one list can mix section headings and city rows.
 */
package cn.valtetor.action.ui.main.address

import com.chad.library.adapter.base.entity.SectionEntity

class CitySection : SectionEntity<City> {

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    constructor(t: City?) : super(t)
}
