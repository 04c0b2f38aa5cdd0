package app.tv

/** The kids grid's item (a MovieEntry or SeriesEntry) under the name UiUpdate3 uses for MediaEntry. */
typealias Browsable = MediaEntry
