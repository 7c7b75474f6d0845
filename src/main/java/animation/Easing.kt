package animation

/** The linear easing of the SVG animations (ApiParamMap kind 21). */
typealias Easing = ApiParamMap
