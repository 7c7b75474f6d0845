/*
 * Turns a parsed SVG element tree into a flat list of Android paths with their paints, plus a list
 * of attribute animations, and then draws them frame by frame. parseDocument builds the tree and
 * hands its top element to drawNode, which walks the children recursively. drawNode turns shape
 * tags and path data into Path objects, reads fill, stroke, opacity and transform attributes, and
 * records animate elements against the paths already collected. parseDocument then links each
 * animation whose start waits on another one. drawSVG runs once per frame: it advances every
 * animation from a wall clock started on its first call, builds a matrix and opacity for each
 * path, and draws all paths scaled from the view box to the target size. The paths and animators
 * lists, the size and view box fields and the running flag are the state shared between these
 * steps, so drawSVG has nothing to draw until parseDocument has filled them.
 */
package app.nav

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.ArrayMap
import animation.Easing
import android.graphics.Canvas
import app.model.AttrValue
import app.model.RawResource
import app.model.StyleSet
import app.model.VPathNode
import app.model.VTreeBuilder
import java.util.regex.Pattern
import kotlin.math.atan2
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Builds drawable paths and animations from a parsed SVG node tree.
 */
class SvgConverter {
    /**
     * Document size in view-box units, set from the svg width and height attributes and then
     * replaced by the third and fourth viewBox numbers when a viewBox is given. drawSVG divides
     * the target size by these values and skips drawing while either one is zero or less.
     */
    @JvmField var width: Float = 0.toFloat()
    @JvmField var height: Float = 0.toFloat()
    /**
     * Top-left corner of the viewBox, taken from its first two numbers; drawSVG shifts the canvas
     * by minus this corner times the scale, so the corner lands at the canvas origin.
     */
    @JvmField var viewBoxX: Float = 0.toFloat()
    @JvmField var viewBoxY: Float = 0.toFloat()
    /**
     * When true, drawSVG paints each path with the color held in counter: the fill paint only if
     * overColor is also true, the separate outline paint in every case. The color change stays on
     * the paint after the frame.
     */
    @JvmField var pending: Boolean = false
    /**
     * Read by drawSVG as an ARGB color int while pending is set; nothing in this class changes it.
     */
    @JvmField var counter: Int = 0
    /**
     * Wall-clock millisecond time of the first drawSVG call. Zero means the clock has not started,
     * so setting it back to zero makes the next frame measure elapsed time from that frame again.
     */
    var timeOffset: Long = 0
    /** Whether an animation was still running at the last drawSVG. */
    var running = false
    /**
     * Every shape produced by drawNode, in document order. drawSVG draws them in this order, so
     * later entries paint over earlier ones, and an animate element without a for attribute
     * attaches to the last entry present when it is read.
     */
    @JvmField val paths = ArrayList<VectorPath>()
    /**
     * Animations in the order their animate elements were met. drawSVG handles them in this order,
     * which decides which one supplies the start value for a shared attribute.
     */
    val animators = ArrayList<Animation>()
    /**
     * Set from the svg element's overcolor attribute and true when it is absent; it lets drawSVG
     * recolor fill paints with counter.
     */
    @JvmField var overColor = true

    /**
     * Factor applied to each radius to place the control points of the four cubic curves that make
     * up an ellipse; for rx = 10 the handles sit 5.52 units from the axis points.
     */
    val bezierControl = 0.5522848f

    /**
     * Fills paths and animators from a raw resource. The top element is wrapped in a StyleSet
     * carrying the builder's default attributes because drawNode only walks the children of the
     * set it receives. Drawing starts with fill rule 1 (non-zero), no matrix and an empty id. A
     * second call appends to the existing lists instead of replacing them.
     */
    fun parseDocument(rawResource: RawResource) {
        val vTreeBuilder = VTreeBuilder(rawResource)
        val root = vTreeBuilder.root
        vTreeBuilder.build(root, 1)
        // Only the first top-level child is drawn, so the root must have at least one child.
        root.children[0].let {
            val svgNode = StyleSet(
                "",
                false,
                VTreeBuilder.defaultAttributes,
                arrayListOf(it)
            )
            // Each child copies this paint, so shapes that have no fill attribute anywhere above
            // them draw in anti-aliased black.
            val newPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            newPaint.color = Color.BLACK
            drawNode(svgNode, 1, newPaint, null, "")
        }
        // link each animation to the one named in its "begin" reference
        for (animation in animators) {
            // Animations with no begin reference keep an empty currentValue and are skipped. A
            // reference matches every animation with that id, so with duplicate ids the animation
            // follows each of them. A reference to an id that doesn't exist leaves it with no
            // leader, and drawSVG then never starts it.
            if (animation.currentValue.isNotEmpty()) {
                for (other in animators) {
                    if (other.id == animation.currentValue) {
                        other.followers.add(animation)
                    }
                }
            }
        }
    }

    /**
     * Walks the direct children of styleSet in order and recurses into nested content, turning
     * each visible child into paths or animations. The parent passes down the fill rule, the paint
     * that each child copies, the group matrix built so far (null when no enclosing group has a
     * transform) and the nearest enclosing id. Hidden children and everything below them are
     * skipped.
     */
    fun drawNode(
        styleSet: StyleSet,
        fillType: Int,
        globalPaint: Paint,
        globalMatrix: Matrix?,
        name: String
    ) {
        var currentFillType = fillType
        // Shapes take the nearest id: the child's own id if it has one, otherwise the name passed
        // in by the parent.
        var lastId = name
        val size = styleSet.children.size
        var index = 0
        // Each pass handles one child; the method returns once index passes the last child.
        while (true) {
            if (index < size) {
                val node = styleSet.children[index]
                if (!node.hidden) {
                    val tagName = node.name
                    val attributes = node.attributes
                    if (attributes.containsKey("id")) {
                        lastId = attributes["id"]!!.value()
                    }
                    // Fill rule 0 is even-odd and 1 is non-zero, set before the shape is stored;
                    // the value then carries on to the node's children.
                    currentFillType = if (attributes.containsKey("fill-rule")) {
                        // Any value other than evenodd, including nonzero or a misspelling, gives
                        // 1.
                        if (getString(attributes, "fill-rule") == "evenodd") 0 else 1
                    } else fillType
                    // A copy of the parent's paint, so this child's fill and stroke changes reach
                    // neither the parent nor its later siblings.
                    val paint = Paint(globalPaint)
                    val stroke = VectorStroke()
                    // The outline paint stays null unless the child has both a fill and a stroke.
                    stroke.paint = null
                    var path = Path()
                    // Collects this child's own transform list; after the attributes are read it
                    // is applied to the path or combined with the group matrix.
                    val matrix = Matrix()
                    val rx: Float
                    val ry: Float
                    val cx: Float
                    val cy: Float
                    val left: Float
                    val top: Float
                    val right: Float
                    val bottom: Float
                    val x1: Float
                    val y1: Float
                    val x2: Float
                    val y2: Float
                    val ox: Float
                    val oy: Float
                    // Tags not listed here, such as g, build no shape. Their fill, stroke and
                    // transform are still read below, and a g then recurses with the resulting
                    // paint.
                    when (tagName) {
                        "svg" -> {
                            // width and height are read as plain numbers, so a unit suffix makes
                            // toFloat throw.
                            if (attributes.containsKey("width")) {
                                width = getFloat(attributes, "width")
                            }
                            if (attributes.containsKey("height")) {
                                height = getFloat(attributes, "height")
                            }
                            if (attributes.containsKey("overcolor")) {
                                // Only the literal true, in any letter case, turns it on; any
                                // other text gives false.
                                overColor =
                                    if (attributes.containsKey("overcolor")) attributes["overcolor"]!!.value()
                                        .toBoolean() else true
                            }
                            if (attributes.containsKey("viewBox")) {
                                val str = attributes["viewBox"]!!.value()
                                // If the text contains any comma it is split on commas only and
                                // each piece is trimmed, otherwise it is split on single spaces.
                                // "0 0 24 24" sets the corner to (0, 0) and the size to 24 by 24.
                                val list =
                                    if (str.contains(","))
                                        str.split(",")
                                    else
                                        str.split(" ")
                                val viewBoxValues = FloatArray(str.length)
                                var valueIndex = 0
                                while (valueIndex < list.size) {
                                    viewBoxValues[valueIndex] = list[valueIndex].trim().toFloat()
                                    valueIndex++
                                }
                                if (viewBoxValues.size >= 4) {
                                    viewBoxX = viewBoxValues[0]
                                    viewBoxY = viewBoxValues[1]
                                    width = viewBoxValues[2]
                                    height = viewBoxValues[3]
                                }
                            }
                            // Children are drawn before this svg element's own fill and stroke are
                            // read, so they start from the inherited paint, and a transform on svg
                            // is not passed down because the matrix argument is null.
                            drawNode(node, currentFillType, paint, null, lastId)
                        }
                        "path" -> {
                            if (attributes.containsKey("d")) {
                                // Each parsed node holds one command letter and its numbers,
                                // possibly several repeated argument groups; the cast assumes the
                                // d attribute was parsed into path nodes.
                                val pathNodes = attributes["d"]!!.nodes as Array<VPathNode>
                                path = Path()
                                // current point, last control point, start of the current sub-path
                                val coords = FloatArray(6)
                                // The previous command letter, used by s, S, t and T to decide
                                // whether there is a control point to mirror. Starting as m means
                                // a leading smooth curve mirrors nothing.
                                var type = 'm'
                                var nodeIndex = 0
                                while (nodeIndex < pathNodes.size) {
                                    val arrayOfFloat = pathNodes[nodeIndex].values
                                    // The pen state is copied from coords at the start of each
                                    // command and written back at its end, so it carries from one
                                    // path node to the next.
                                    var currentX = coords[0]
                                    var currentY = coords[1]
                                    var ctrlPointX = coords[2]
                                    var ctrlPointY = coords[3]
                                    var currentSegmentStartX = coords[4]
                                    var currentSegmentStartY = coords[5]
                                    val cmd = pathNodes[nodeIndex].type
                                    when (cmd) {
                                        'Z', 'z' -> {
                                            // Closing moves the pen back to the start of the
                                            // sub-path, so the next relative command is measured
                                            // from there, and the control point collapses onto
                                            // that point.
                                            path.close()
                                            path.moveTo(currentSegmentStartX, currentSegmentStartY)
                                            currentX = currentSegmentStartX
                                            ctrlPointX = currentX
                                            currentY = currentSegmentStartY
                                            ctrlPointY = currentY
                                        }
                                    }
                                    // How many numbers each repetition of the command uses; a c
                                    // node with 12 numbers draws two curves. m, M, t and T take
                                    // the default of 2.
                                    val stepSize = when (cmd) {
                                        'c', 'C' -> 6
                                        'l', 'L' -> 2
                                        'a', 'A' -> 7
                                        's', 'q', 'Q', 'S' -> 4
                                        'H', 'h', 'V', 'v' -> 1
                                        else -> 2
                                    }
                                    var j = 0
                                    while (j < arrayOfFloat.size) {
                                        when (cmd) {
                                            'c' -> {
                                                path.rCubicTo(
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3],
                                                    arrayOfFloat[j + 4],
                                                    arrayOfFloat[j + 5]
                                                )
                                                // Stores the second control point in absolute terms
                                                // for a following s or S; pen (10, 10) with relative
                                                // control (3, 4) gives (13, 14).
                                                ctrlPointX = arrayOfFloat[j + 2] + currentX
                                                ctrlPointY = arrayOfFloat[j + 3] + currentY
                                                currentX += arrayOfFloat[j + 4]
                                                currentY += arrayOfFloat[j + 5]
                                            }
                                            'C' -> {
                                                path.cubicTo(
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3],
                                                    arrayOfFloat[j + 4],
                                                    arrayOfFloat[j + 5]
                                                )
                                                // Absolute command: the pen and the control point
                                                // take the given numbers unchanged.
                                                currentX = arrayOfFloat[j + 4]
                                                currentY = arrayOfFloat[j + 5]
                                                ctrlPointX = arrayOfFloat[j + 2]
                                                ctrlPointY = arrayOfFloat[j + 3]
                                            }
                                            'h' -> {
                                                path.rLineTo(arrayOfFloat[j], 0.0f)
                                                currentX += arrayOfFloat[j]
                                            }
                                            'H' -> {
                                                path.lineTo(arrayOfFloat[j], currentY)
                                                currentX = arrayOfFloat[j]
                                            }
                                            'l' -> {
                                                path.rLineTo(arrayOfFloat[j], arrayOfFloat[j + 1])
                                                currentX += arrayOfFloat[j]
                                                currentY += arrayOfFloat[j + 1]
                                            }
                                            'L' -> {
                                                path.lineTo(arrayOfFloat[j], arrayOfFloat[j + 1])
                                                currentX = arrayOfFloat[j]
                                                currentY = arrayOfFloat[j + 1]
                                            }
                                            'm' -> {
                                                currentX += arrayOfFloat[j]
                                                currentY += arrayOfFloat[j + 1]
                                                // Only the first pair starts a new sub-path and
                                                // records its start for z; as in the SVG path
                                                // grammar, every later pair in the same node is a
                                                // line target, and M below works the same way.
                                                if (j > 0) {
                                                    path.rLineTo(arrayOfFloat[j], arrayOfFloat[j + 1])
                                                } else {
                                                    path.rMoveTo(arrayOfFloat[j], arrayOfFloat[j + 1])
                                                    currentSegmentStartX = currentX
                                                    currentSegmentStartY = currentY
                                                }
                                            }
                                            'M' -> {
                                                currentX = arrayOfFloat[j]
                                                currentY = arrayOfFloat[j + 1]
                                                if (j > 0) {
                                                    path.lineTo(currentX, currentY)
                                                } else {
                                                    path.moveTo(currentX, currentY)
                                                    currentSegmentStartX = currentX
                                                    currentSegmentStartY = currentY
                                                }
                                            }
                                            's' -> {
                                                // The first control point mirrors the previous
                                                // cubic's second control point about the pen and is
                                                // given relative to the pen. Pen (10, 10) with last
                                                // control (6, 8) gives (4, 2), which is the absolute
                                                // point (14, 12). After any other command it is (0,
                                                // 0), the pen itself.
                                                var reflectiveCtrlPointX = 0.0f
                                                var reflectiveCtrlPointY = 0.0f
                                                if (type == 'c' || type == 's' || type == 'C' || type == 'S') {
                                                    reflectiveCtrlPointX = currentX - ctrlPointX
                                                    reflectiveCtrlPointY = currentY - ctrlPointY
                                                }
                                                path.rCubicTo(
                                                    reflectiveCtrlPointX,
                                                    reflectiveCtrlPointY,
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3]
                                                )
                                                ctrlPointX = arrayOfFloat[j] + currentX
                                                ctrlPointY = arrayOfFloat[j + 1] + currentY
                                                currentX += arrayOfFloat[j + 2]
                                                currentY += arrayOfFloat[j + 3]
                                            }
                                            'S' -> {
                                                // currentX and currentY are borrowed to hold the
                                                // mirrored control point, 2 × pen − last control,
                                                // and are replaced by the end point below. Pen (10,
                                                // 10) with last control (6, 8) gives (14, 12); when
                                                // no cubic came before, the pen itself is the
                                                // control point.
                                                if (type == 'c' || type == 's' || type == 'C' || type == 'S') {
                                                    currentX = currentX * 2.0f - ctrlPointX
                                                    currentY = currentY * 2.0f - ctrlPointY
                                                }
                                                path.cubicTo(
                                                    currentX,
                                                    currentY,
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3]
                                                )
                                                ctrlPointX = arrayOfFloat[j]
                                                ctrlPointY = arrayOfFloat[j + 1]
                                                currentX = arrayOfFloat[j + 2]
                                                currentY = arrayOfFloat[j + 3]
                                            }
                                            'q' -> {
                                                path.rQuadTo(
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3]
                                                )
                                                // The quadratic control point is kept in absolute
                                                // terms for a following t or T.
                                                ctrlPointX = arrayOfFloat[j] + currentX
                                                ctrlPointY = arrayOfFloat[j + 1] + currentY
                                                currentX += arrayOfFloat[j + 2]
                                                currentY += arrayOfFloat[j + 3]
                                            }
                                            'Q' -> {
                                                path.quadTo(
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3]
                                                )
                                                ctrlPointX = arrayOfFloat[j]
                                                ctrlPointY = arrayOfFloat[j + 1]
                                                currentX = arrayOfFloat[j + 2]
                                                currentY = arrayOfFloat[j + 3]
                                            }
                                            'A' -> {
                                                // Arc numbers follow the SVG order: rx, ry, x-axis
                                                // rotation, large-arc flag, sweep flag, end x, end
                                                // y. A flag counts as set when it is nonzero, and
                                                // the arc starts from the current pen.
                                                VPathNode.arcTo(
                                                    path,
                                                    currentX,
                                                    currentY,
                                                    arrayOfFloat[j + 5],
                                                    arrayOfFloat[j + 6],
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3] != 0.0f,
                                                    arrayOfFloat[j + 4] != 0.0f
                                                )
                                                currentX = arrayOfFloat[j + 5]
                                                currentY = arrayOfFloat[j + 6]
                                                // An arc leaves no curve control point, so the
                                                // control point collapses onto the new pen.
                                                ctrlPointX = currentX
                                                ctrlPointY = currentY
                                            }
                                            'a' -> {
                                                // Only the end point is relative: the radii,
                                                // rotation and flags are used as written, and the
                                                // end point is made absolute before the call.
                                                VPathNode.arcTo(
                                                    path,
                                                    currentX,
                                                    currentY,
                                                    arrayOfFloat[j + 5] + currentX,
                                                    arrayOfFloat[j + 6] + currentY,
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1],
                                                    arrayOfFloat[j + 2],
                                                    arrayOfFloat[j + 3] != 0.0f,
                                                    arrayOfFloat[j + 4] != 0.0f
                                                )
                                                currentX += arrayOfFloat[j + 5]
                                                currentY += arrayOfFloat[j + 6]
                                                ctrlPointX = currentX
                                                ctrlPointY = currentY
                                            }
                                            'v' -> {
                                                path.rLineTo(0.0f, arrayOfFloat[j])
                                                currentY += arrayOfFloat[j]
                                            }
                                            'V' -> {
                                                path.lineTo(currentX, arrayOfFloat[j])
                                                currentY = arrayOfFloat[j]
                                            }
                                            't' -> {
                                                // As with s, the mirrored point is relative to the
                                                // pen and falls back to (0, 0), the pen itself, when
                                                // the previous command was not a quadratic. It is
                                                // then stored in absolute form, so a chain of t
                                                // commands keeps mirroring.
                                                var reflectiveCtrlPointX = 0.0f
                                                var reflectiveCtrlPointY = 0.0f
                                                if (type == 'q' || type == 't' || type == 'Q' || type == 'T') {
                                                    reflectiveCtrlPointX = currentX - ctrlPointX
                                                    reflectiveCtrlPointY = currentY - ctrlPointY
                                                }
                                                path.rQuadTo(
                                                    reflectiveCtrlPointX,
                                                    reflectiveCtrlPointY,
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1]
                                                )
                                                ctrlPointX = reflectiveCtrlPointX + currentX
                                                ctrlPointY = reflectiveCtrlPointY + currentY
                                                currentX += arrayOfFloat[j]
                                                currentY += arrayOfFloat[j + 1]
                                            }
                                            'T' -> {
                                                // The same borrowing of currentX and currentY as in
                                                // S: they hold the mirrored control point until the
                                                // end point replaces them.
                                                if (type == 'q' || type == 't' || type == 'Q' || type == 'T') {
                                                    currentX = currentX * 2.0f - ctrlPointX
                                                    currentY = currentY * 2.0f - ctrlPointY
                                                }
                                                path.quadTo(
                                                    currentX,
                                                    currentY,
                                                    arrayOfFloat[j],
                                                    arrayOfFloat[j + 1]
                                                )
                                                ctrlPointX = currentX
                                                ctrlPointY = currentY
                                                currentX = arrayOfFloat[j]
                                                currentY = arrayOfFloat[j + 1]
                                            }
                                        }
                                        // Moves to the next argument group. type is updated for
                                        // each group, so a repeated s or t inside one node mirrors
                                        // the curve drawn just before it.
                                        j += stepSize
                                        type = cmd
                                    }
                                    coords[0] = currentX
                                    coords[1] = currentY
                                    coords[2] = ctrlPointX
                                    coords[3] = ctrlPointY
                                    coords[4] = currentSegmentStartX
                                    coords[5] = currentSegmentStartY
                                    type = pathNodes[nodeIndex].type
                                    nodeIndex++
                                }
                                // One VectorPath per path element, built from all of its commands,
                                // with the fill rule and id in effect here. Fill, stroke and
                                // transform are read further down, into the same paint and stroke
                                // objects passed here.
                                paths.add(
                                    VectorPath(
                                        path,
                                        paint,
                                        stroke,
                                        currentFillType,
                                        lastId
                                    )
                                )
                            }
                            // Nested children are drawn with this element's copied paint as it
                            // stands before its own fill and stroke are read, and with no matrix.
                            if (!node.children.isEmpty()) {
                                drawNode(node, currentFillType, paint, null, lastId)
                            }
                        }
                        "rect" -> {
                            // Missing attributes read as 0, so a rect without width or height
                            // gives an empty rectangle at (x, y).
                            x1 = getFloat(attributes, "x")
                            y1 = getFloat(attributes, "y")
                            val width = getFloat(attributes, "width")
                            val height = getFloat(attributes, "height")
                            var rx = getFloat(attributes, "rx")
                            var ry = getFloat(attributes, "ry")
                            // A radius given alone is used for both axes; rx = 4 with no ry rounds
                            // every corner by 4 in both directions. When both are zero or absent
                            // the corners are square.
                            if (rx > 0 || ry > 0) {
                                if (rx == 0.0f) {
                                    rx = ry
                                }
                                if (ry == 0.0f) {
                                    ry = rx
                                }
                                path.addRoundRect(
                                    RectF(x1, y1, width + x1, height + y1),
                                    rx,
                                    ry,
                                    Path.Direction.CW
                                )
                            } else {
                                path.addRect(
                                    RectF(x1, y1, width + x1, height + y1),
                                    Path.Direction.CW
                                )
                            }
                            paths.add(
                                VectorPath(
                                    path,
                                    paint,
                                    stroke,
                                    currentFillType,
                                    lastId
                                )
                            )
                            if (!node.children.isEmpty()) {
                                drawNode(node, currentFillType, paint, null, lastId)
                            }
                        }
                        "circle", "ellipse" -> {
                            // A missing cx or cy defaults to 0.
                            cx = getFloat(attributes, "cx")
                            cy = getFloat(attributes, "cy")
                            // An ellipse is drawn as four cubic quarters. It starts at the top
                            // point and runs through the right, bottom and left points back to the
                            // top, and each handle is bezierControl times the matching radius.
                            if (tagName == "ellipse") {
                                rx = getFloat(attributes, "rx")
                                ry = getFloat(attributes, "ry")
                                left = cx - rx
                                top = cy - ry
                                right = cx + rx
                                bottom = cy + ry
                                ox = rx * bezierControl
                                oy = ry * bezierControl
                                path = Path()
                                path.moveTo(cx, top)
                                path.cubicTo(cx + ox, top, right, cy - oy, right, cy)
                                path.cubicTo(right, cy + oy, cx + ox, bottom, cx, bottom)
                                path.cubicTo(cx - ox, bottom, left, cy + oy, left, cy)
                                path.cubicTo(left, cy - oy, cx - ox, top, cx, top)
                                path.close()

                            } else {
                                // A circle uses the platform's own circle shape with radius r,
                                // which is 0 when absent.
                                path.addCircle(cx, cy, getFloat(attributes, "r"), Path.Direction.CW)
                            }
                            paths.add(
                                VectorPath(
                                    path,
                                    paint,
                                    stroke,
                                    currentFillType,
                                    lastId
                                )
                            )
                            if (!node.children.isEmpty()) {
                                drawNode(node, currentFillType, paint, null, lastId)
                            }
                        }
                        "line" -> {
                            x1 = getFloat(attributes, "x1")
                            y1 = getFloat(attributes, "y1")
                            x2 = getFloat(attributes, "x2")
                            y2 = getFloat(attributes, "y2")
                            // A line becomes a two-point path; close adds the segment back to the
                            // start.
                            path.moveTo(x1, y1)
                            path.lineTo(x2, y2)
                            path.close()
                            paths.add(
                                VectorPath(
                                    path,
                                    paint,
                                    stroke,
                                    currentFillType,
                                    lastId
                                )
                            )
                            if (!node.children.isEmpty()) {
                                drawNode(node, currentFillType, paint, null, lastId)
                            }
                        }
                        "animate" -> {
                            // An animate element makes no shape. It records an Animation against
                            // the paths collected so far, so in document order it must come after
                            // the shape it targets.
                            val animId = getString(attributes, "id")

                            val type = getString(attributes, "attributeName")
                            val begin = getString(attributes, "begin")
                            // for holds the id of the target shapes; when it is empty, the
                            // animation targets the most recent shape instead.
                            val time = getString(attributes, "for")
                            val timing = getString(attributes, "time")
                            val offset = getString(attributes, "offset")
                            // offset and dur go through parseTime, so "250ms", "1.5s" and a bare
                            // "300" all end up in milliseconds.
                            val animOffset = parseTime(offset)
                            val duration = parseTime(getString(attributes, "dur"))
                            // When from is absent, -9999f is passed in its place.
                            val valueFrom =
                                if (attributes.containsKey("from")) getFloat(
                                    attributes,
                                    "from"
                                ) else -9999f
                            // to defaults to 0 when absent.
                            val valueTo = getFloat(attributes, "to")

                            val timeOffset: Long
                            val currentValue: String

                            // "begin" is either a time or "<animation id>.<event>"
                            if (begin.isEmpty() || Character.isDigit(begin[0])) {
                                // A begin that starts with a digit is a plain delay, so "2s" gives
                                // 2000 ms; an empty begin gives 0.
                                timeOffset = parseTime(begin)
                                currentValue = ""
                            } else {
                                timeOffset = 0L
                                // A reference such as "intro.end" keeps only the id before the
                                // dot, and the animation then waits in drawSVG until that
                                // animation finishes. A begin that starts with any other
                                // character, such as a sign, gets neither a delay nor a link.
                                if (Character.isLetter(begin[0])) {
                                    val beginParts = begin.split(".")
                                    currentValue = beginParts[0]
                                    val frameTimeOffset = beginParts[1]
                                } else {
                                    currentValue = ""
                                }
                            }

                            // attributeName must be the exact name of an AnimatedAttribute
                            // constant; an unknown or empty name makes valueOf throw
                            // IllegalArgumentException.
                            val animatedAttribute = AnimatedAttribute.valueOf(type)
                            var animInterpolator: Easing? = null

                            // The time attribute picks the easing. Empty or unrecognised values
                            // get Easing(21), accelerate gets EasingCurve(0) and fast gets
                            // EasingCurve(1).
                            if (timing.isEmpty())
                                animInterpolator = Easing(21)
                            else if (timing == "accelerate")
                                animInterpolator = EasingCurve(0)
                            else if (timing == "fast")
                                animInterpolator = EasingCurve(1)

                            if (animInterpolator == null)
                                animInterpolator = Easing(21)

                            // Every collected shape whose id equals for gets its own Animation,
                            // and all of these share animId. An id used on several shapes
                            // therefore animates all of them, and later links by animId find each
                            // copy; when nothing matches, no animation is made.
                            if (time.isNotEmpty()) {
                                for (value in paths) {
                                    if (value.name == time) {
                                        val animation = Animation(
                                            animId,
                                            value,
                                            timeOffset,
                                            ArrayList<Animation>(),
                                            duration,
                                            animatedAttribute,
                                            valueFrom,
                                            valueTo,
                                            animInterpolator
                                        )
                                        // The offset delay is kept in lastFrameTime, which drawSVG
                                        // adds to startTime to get the begin time.
                                        animation.lastFrameTime = animOffset
                                        if (currentValue.isNotEmpty())
                                            animation.currentValue = currentValue

                                        animators.add(animation)
                                    }
                                }
                            } else {
                                // Without for, the shape stored last is the target; an animate
                                // that comes before any shape makes this index -1, and the lookup
                                // throws.
                                val vectorPath = paths[paths.size - 1]
                                val animation = Animation(
                                    animId,
                                    vectorPath,
                                    timeOffset,
                                    ArrayList<Animation>(),
                                    duration,
                                    animatedAttribute,
                                    valueFrom,
                                    valueTo,
                                    animInterpolator
                                )
                                animation.lastFrameTime = animOffset
                                if (currentValue.isNotEmpty())
                                    animation.currentValue = currentValue

                                animators.add(animation)
                            }
                        }
                    }
                    // These attributes are read after any shape was stored and after any recursion
                    // above, into the paint and stroke objects that shape was given. For a g they
                    // are read before its children are drawn, so the children inherit them.
                    var hasFillAttr = false
                    if (attributes.containsKey("fill") && getString(attributes, "fill") != "none") {
                        hasFillAttr = true
                        // Color.parseColor gives an opaque color unless the color carries its own
                        // alpha, so the opacity steps below must come after this one.
                        paint.color = parseColor(getString(attributes, "fill"))
                    }
                    if (attributes.containsKey("fill-opacity") && getString(
                            attributes,
                            "fill-opacity"
                        ) != "none"
                    ) {
                        // Opacity 0.5 gives alpha 127 because the product is truncated. An opacity
                        // attribute below replaces this value; it does not multiply it.
                        paint.alpha =
                            (getString(attributes, "fill-opacity").toFloat() * 255.0f).toInt()
                    }
                    if (attributes.containsKey("opacity") && getString(
                            attributes,
                            "opacity"
                        ) != "none"
                    ) {
                        paint.alpha =
                            (getString(attributes, "opacity").toFloat() * 255.0f).toInt()
                    }
                    // fill="none" makes the paint transparent unless a stroke is set, or unless no
                    // stroke attribute is given and the inherited paint is already in stroke
                    // style.
                    if (getString(attributes, "fill") == "none" && getString(attributes, "stroke").let { it == "none" || it.isEmpty() && paint.style != Paint.Style.STROKE }) {
                        paint.color = Color.TRANSPARENT
                    }
                    if (attributes.containsKey("stroke") && getString(attributes, "stroke") != "none") {
                        // stroke-width drops pt and px suffixes before parsing, so "2px" and "2pt"
                        // both give 2; any other unit makes toFloat throw. When the attribute is
                        // absent the width is 1.
                        val strokeWidth =
                            if (attributes.containsKey("stroke-width")) getString(attributes, "stroke-width")
                                .replace("pt", "")
                                .replace("px", "")
                                .toFloat() else 1.0f
                        paint.strokeWidth = strokeWidth
                        // Without a fill, the single paint becomes the outline. Setting the stroke
                        // color also resets the alpha, so only the alpha from an opacity attribute
                        // is put back afterwards.
                        if (!hasFillAttr) {
                            paint.style = Paint.Style.STROKE
                            val strokeAlpha = paint.alpha
                            paint.color = parseColor(getString(attributes, "stroke"))
                            if (attributes.containsKey("opacity")) {
                                paint.alpha = strokeAlpha
                            }
                        } else {
                            // filled shapes get a separate paint for the outline
                            stroke.paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                color = parseColor(getString(attributes, "stroke"))
                            }
                            stroke.paint?.strokeWidth = strokeWidth
                            stroke.paint?.style = Paint.Style.STROKE
                        }
                        // Line caps go to whichever paint draws the outline: the separate stroke
                        // paint when there is a fill, otherwise the main paint.
                        val copy = if (hasFillAttr) stroke.paint else paint
                        if (attributes.containsKey("stroke-linecap")) {
                            val lineCap = getString(attributes, "stroke-linecap")
                            // Each branch checks the string again with ==, so only the exact words
                            // butt, round and square set a cap; any other value keeps the cap the
                            // paint already had.
                            when (lineCap.hashCode()) {
                                3035667 -> {
                                    if (lineCap == "butt") {
                                        copy?.strokeCap = Paint.Cap.BUTT
                                    }
                                }
                                108704142 -> {
                                    if (lineCap == "round") {
                                        copy?.strokeCap = Paint.Cap.ROUND
                                    }
                                }
                                -894674659 -> {
                                    if (lineCap == "square") {
                                        copy?.strokeCap = Paint.Cap.SQUARE
                                    }
                                }
                            }
                        }
                    }
                    var containsTransform = false
                    if (attributes.containsKey("transform")) {
                        containsTransform = true
                        // Matches each name(arguments) pair in turn; "translate(10 20) rotate(45)"
                        // gives two matches, handled left to right. Because each one is
                        // preConcatenated, the transform listed later acts on points first, so the
                        // rightmost item applies first, as in SVG.
                        val matcher = Pattern.compile("(.*?)\\((.*?)\\)", Pattern.MULTILINE or Pattern.DOTALL).matcher(getString(attributes, "transform"))
                        while (matcher.find()) {
                            val group1 = matcher.group(1).trim()
                            val group2 = matcher.group(2).trim()
                            // Names are trimmed before they are compared, and names outside the
                            // three handled below are skipped.
                            when (group1.hashCode()) {
                                -1081239615 -> if (group1 == "matrix") {
                                    val values = FloatArray(6)
                                    // matrix(a b c d e f) takes six numbers separated either all
                                    // by commas or all by spaces; any numbers left out stay 0.
                                    val split = if (group2.contains(",")) {
                                        group2.split(",")
                                    } else {
                                        group2.split(" ")
                                    }
                                    var ax = 0
                                    while (ax < split.size) {
                                        values[ax] = split[ax].trim().toFloat()
                                        ax++
                                    }
                                    val scaleXSign = sign(values[0])
                                    val scaleX = sqrt((values[0] * values[0] + values[2] * values[2]).toDouble())
                                    val scaleYSign = sign(values[3])
                                    val scaleY = sqrt((values[1] * values[1] + values[3] * values[3]).toDouble())
                                    val rotation = atan2(values[1].toDouble(), values[3].toDouble())
                                    val transformMatrix = Matrix()
                                    // The six SVG values fill a row-major 3 × 3 matrix as [a c e;
                                    // b d f; 0 0 1], so matrix(1 0 0 1 5 7) is a translation by
                                    // (5, 7).
                                    transformMatrix.setValues(
                                        floatArrayOf(
                                            values[0],
                                            values[2],
                                            values[4],
                                            values[1],
                                            values[3],
                                            values[5],
                                            0.0f,
                                            0.0f,
                                            1.0f
                                        )
                                    )
                                    matrix.preConcat(transformMatrix)
                                }
                                -925180581 -> if (group1 == "rotate") {
                                    // Splits on any run of spaces or commas. rotate(angle) turns
                                    // about the origin; with more than one number, three are read
                                    // as the angle and the centre (cx, cy). Angles are in degrees.
                                    val parts = group2.split(Regex("[\\s,]+"))
                                    if (parts.size > 1) {
                                        matrix.preRotate(parts[0].toFloat(), parts[1].toFloat(), parts[2].toFloat())
                                    } else {
                                        matrix.preRotate(parts[0].toFloat())
                                    }
                                }
                                1052832078 -> if (group1 == "translate") {
                                    // translate reads two numbers, split on any run of spaces or
                                    // commas.
                                    val split = group2.split(Regex("[\\s,]+"))
                                    matrix.preTranslate(split[0].toFloat(), split[1].toFloat())
                                }
                            }
                        }
                    }
                    if (tagName == "g") {
                        // A group passes a matrix down only when it or an enclosing group has a
                        // transform. With no enclosing matrix, its own matrix object is handed
                        // down directly. With one, the enclosing matrix is extended in place and
                        // restored after the children, because the same object is shared with the
                        // group's later siblings.
                        val groupMatrix = if (globalMatrix != null || containsTransform) globalMatrix ?: matrix else null
                        val restoreMatrix = globalMatrix != null && containsTransform && groupMatrix != null
                        val savedValues = FloatArray(9)
                        if (restoreMatrix) {
                            groupMatrix!!.getValues(savedValues)
                            // preConcat puts the group's own transform closest to the points: with
                            // an outer translate(10, 0) and a group scale(2), the point (1, 1)
                            // becomes (2, 2) and then (12, 2).
                            groupMatrix.preConcat(matrix)
                        }
                        drawNode(node, currentFillType, paint, groupMatrix, lastId)
                        if (restoreMatrix) {
                            groupMatrix!!.setValues(savedValues)
                        }
                    } else if (containsTransform) {
                        // A shape's own transform applies before the enclosing group matrix, and
                        // the group matrix is copied so the shared one is left as it was.
                        if (globalMatrix != null) {
                            val combined = Matrix(globalMatrix)
                            combined.preConcat(matrix)
                            path.transform(combined)
                        } else {
                            path.transform(matrix)
                        }
                    } else if (globalMatrix != null) {
                        path.transform(globalMatrix)
                    }
                }
                // an id only applies to the node that declares it and its subtree
                lastId = name
                index++
            } else {
                return
            }
        }
    }

    /**
     * Advances the animations to the current time and draws every path scaled from the view box
     * to w x h. The clock starts at the first call; animations that begin at "<id>.end" start
     * when the named animation finishes. Returns true while an animation is still running.
     */
    fun drawSVG(canvas: Canvas, w: Int, h: Int, fps: Float): Boolean {
        val now = System.currentTimeMillis()
        // The first frame fixes the clock, so elapsed is in milliseconds and starts at 0.
        if (timeOffset == 0L) timeOffset = now
        val elapsed = now - timeOffset
        // Animation lengths are counted in frames of 1000/60 ms each, so 60 frames last 1000 ms
        // and 30 frames last 500 ms.
        val frameMs = 1000f / 60f
        var running = false
        // Results for this frame: the combined animation matrix for each path, and which
        // target-and-attribute pairs already have a value.
        val matrices = HashMap<VectorPath, Matrix>()
        val applied = HashSet<String>()
        // Opacity is rebuilt on every frame, so a path with no active opacity animation draws at
        // full opacity.
        for (path in paths) path.opacity = 1f
        for (anim in animators) {
            // Animations with no begin reference are always started; linked ones wait until their
            // leader sets started.
            if (anim.currentValue.isEmpty()) anim.started = true
            // begin is startTime plus the offset stored in lastFrameTime; a follower's startTime
            // is set to the elapsed time of the frame on which its leader finished.
            val begin = anim.startTime + anim.lastFrameTime
            // The key joins the target's identity hash with the attribute name, so two animations
            // of the same attribute on one shape share a key.
            val key = System.identityHashCode(anim.target).toString() + anim.attribute
            val progress: Float
            if (!anim.started || elapsed < begin) {
                running = true
                // before its start an animation shows its start value, unless an earlier one
                // already set this attribute
                if (!applied.add(key)) continue
                progress = 0f
            } else {
                // Once started, an animation claims its key, so later waiting animations of the
                // same attribute no longer show their start value over it.
                applied.add(key)
                val duration = anim.durationFrames * frameMs
                // With begin 500, a 60-frame duration (1000 ms) and elapsed 1000, progress is 0.5.
                // A zero or negative duration jumps straight to the end value.
                progress = if (duration <= 0f) 1f else ((elapsed - begin) / duration).coerceIn(0f, 1f)
                if (progress < 1f) running = true
                else if (!anim.finished) {
                    anim.finished = true
                    for (follower in anim.followers) {
                        follower.started = true
                        follower.startTime = elapsed
                    }
                }
            }
            // Eased progress interpolates between from and to, so from 0 to 100 at linear progress
            // 0.5 gives 50; a null easing means linear.
            val value = anim.from + (anim.to - anim.from) * (anim.easing?.transform(progress) ?: progress)
            // Each animation's own matrix is reset and rebuilt on every frame, so values never add
            // up across frames.
            val m = anim.matrix
            m.reset()
            when (anim.attribute) {
                // x and y move the shape so its left or top edge sits at value, measured against
                // anim.left or anim.top; dx and dy translate by value itself.
                AnimatedAttribute.x -> m.setTranslate(value - anim.left, 0f)
                AnimatedAttribute.y -> m.setTranslate(0f, value - anim.top)
                AnimatedAttribute.dx -> m.setTranslate(value, 0f)
                AnimatedAttribute.dy -> m.setTranslate(0f, value)
                // width and height scale about the top-left corner by value over the original
                // size; a size of zero leaves the matrix as the identity.
                AnimatedAttribute.width -> if (anim.width > 0f) m.setScale(value / anim.width, 1f, anim.left, anim.top)
                AnimatedAttribute.height -> if (anim.height > 0f) m.setScale(1f, value / anim.height, anim.left, anim.top)
                // scale multiplies both axes about the centre, so value 2 doubles the shape in
                // place.
                AnimatedAttribute.scale -> m.setScale(value, value, anim.centerX, anim.centerY)
                AnimatedAttribute.opacity -> anim.target.opacity = value.coerceIn(0f, 1f)
                else -> {}
            }
            // Matrices from several animations on one path are chained with preConcat in list
            // order, so the later animation's matrix applies to points first.
            if (anim.attribute != AnimatedAttribute.opacity) {
                matrices.getOrPut(anim.target) { Matrix() }.preConcat(m)
            }
        }
        this.running = running
        // Without a known size there is nothing to scale from, so only the animation state is
        // updated.
        if (width <= 0f || height <= 0f) return running
        // View-box units map to pixels on each axis separately, without keeping the aspect ratio.
        // A width of 24 drawn at w = 96 gives scaleX 4, and a viewBoxX of 2 shifts the drawing 8
        // px to the left.
        val scaleX = w / width
        val scaleY = h / height
        canvas.save()
        canvas.translate(-viewBoxX * scaleX, -viewBoxY * scaleY)
        canvas.scale(scaleX, scaleY)
        for (path in paths) {
            canvas.save()
            // The animation matrix works in view-box units, inside the view-box scale.
            matrices[path]?.let { canvas.concat(it) }
            // Alpha is scaled by this frame's opacity only for this draw and restored afterwards,
            // so opacity does not compound across frames; alpha 200 at opacity 0.5 draws at 100.
            val alpha = path.paint.alpha
            path.paint.alpha = (alpha * path.opacity).toInt()
            // Unlike the alpha, the counter color stays on the paint after drawing.
            if (pending && overColor) path.paint.color = counter
            canvas.drawPath(path.geometry, path.paint)
            path.paint.alpha = alpha
            // The separate outline exists only for shapes that have both a fill and a stroke; it
            // is drawn over the fill with the same geometry and matrix.
            path.stroke.paint?.let { stroke ->
                if (pending) stroke.color = counter
                // Here the color is set before the alpha is saved, so the opacity scaling applies
                // on top of counter's own alpha.
                val strokeAlpha = stroke.alpha
                stroke.alpha = (strokeAlpha * path.opacity).toInt()
                canvas.drawPath(path.geometry, stroke)
                stroke.alpha = strokeAlpha
            }
            canvas.restore()
        }
        canvas.restore()
        this.running = running
        return running
    }

    /**
     * Static helpers for reading attribute text, numbers, colors and times.
     */
    companion object {
        /**
         * Returns the attribute's text, or an empty string when the key is missing; callers treat
         * an empty string as absent.
         */
        fun getString(map: ArrayMap<String, AttrValue>, key: String): String {
            when (map.containsKey(key)) {
                true -> return map[key]!!.value()
                false -> {}
            }
            return ""
        }

        /**
         * Missing keys read as 0. A present value must be a plain number, because a unit suffix
         * such as px makes toFloat throw NumberFormatException.
         */
        fun getFloat(map: ArrayMap<String, AttrValue>, key: String): Float {
            if (map.containsKey(key)) {
                return map[key]!!.value().toFloat()
            }
            return 0.0f
        }

        /**
         * Understands only none and # hex forms. none gives 0, a fully transparent color, and a
         * three-digit "#f0a" is widened to "#ff00aa". Longer # forms go to Color.parseColor, which
         * throws on a bad one, and any other text, including color names, gives black.
         */
        fun parseColor(color: String): Int {
            if (color == "none") {
                return 0
            }
            return if (color[0] == '#') {
                if (color.length == 4) {
                    Color.parseColor('#'.toString() + color[1].toString() + color[1].toString() + color[2].toString() + color[2].toString() + color[3].toString() + color[3].toString())
                } else Color.parseColor(
                    color
                )
            } else Color.BLACK
        }

        /**
         * Returns milliseconds: "250ms" gives 250, "1.5s" gives 1500 and a bare "300" gives 300.
         * The ms test must come before the s test because "ms" also ends in s, and a bare decimal
         * such as "1.5" makes toLong throw.
         */
        fun parseTime(time: String): Long {
            return if (time.isEmpty()) {
                0L
            } else if (time.endsWith("ms", false)) {
                time.substring(0, time.length - 2).toFloat().toLong()
            } else when (time.endsWith("s", false)) {
                true -> (time.substring(0, time.length - 1).toFloat() * 1000).toLong()
                else -> time.toLong()
            }
        }

    }
}
