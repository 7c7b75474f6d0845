/*
 * Animation's constructor switches on these ordinals, so reordering the constants changes its
 * defaults.
 */
package app.nav;

public enum AnimatedAttribute {
    x,
    y,
    dx,
    dy,
    width,
    height,
    scale,
    opacity,
    ;
}
