package skin

/** What a SwipeMenu tells as it moves: the activity's menu listener. */
typealias MenuMoveListener = app.welritia.actions.MenuItemListener
