package app.skin

/** The binder of a skin-inflated view tree, under the name the inflater uses. */
typealias BindingSet = ActionBinder

/** The views that share one binding, under the name the inflater uses. */
typealias ViewBinder = VisibilityQueue

/** What gives access to the current skin, under the name its Kotlin users import. */
typealias ISkin = SkinProvider
