/*
 * Splits SVG path data into commands and draws SVG elliptical arcs onto an android.graphics.Path.
 * parse walks the string once, cutting it at each command letter and reading the numbers in
 * between with a regex. arcTo maps both endpoints into the ellipse's unit-circle frame and finds
 * the centre and sweep. arcToBezier then emits cubic segments.
 */
package app.xml;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One command of SVG path data: its letter and the numbers that follow it (implicit repeats
 * included), plus the arc math of AOSP's PathParser.
 */
public final class VPathNode {
    /**
     * Accepts signed integers, decimals missing either side of the point, and exponents, so packed
     * data like -1.5.5 splits into -1.5 and .5.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    public final char type;
    public final float[] values;

    public VPathNode(char type, float[] values) {
        this.type = type;
        this.values = values;
    }

    public static VPathNode[] parse(String data) {
        ArrayList<VPathNode> nodes = new ArrayList<>();
        int start = -1;
        // The loop runs one step past the end so the last command is flushed at i == length. The
        // 'Z' there is only a sentinel and never becomes a node.
        for (int i = 0; i <= data.length(); i++) {
            char c = i < data.length() ? data.charAt(i) : 'Z';
            // e and E are excluded because they appear inside numbers as exponents. Text before
            // the first letter is dropped while start is still -1.
            boolean command = i == data.length() || (Character.isLetter(c) && c != 'e' && c != 'E');
            if (!command) continue;
            if (start >= 0) {
                ArrayList<Float> numbers = new ArrayList<>();
                // Example: M10 20L30-5 is cut at L, giving M with 10,20, and then at the end gives
                // L with 30,-5.
                Matcher m = NUMBER.matcher(data.substring(start + 1, i));
                while (m.find()) numbers.add(Float.parseFloat(m.group()));
                float[] values = new float[numbers.size()];
                for (int k = 0; k < values.length; k++) values[k] = numbers.get(k);
                nodes.add(new VPathNode(data.charAt(start), values));
            }
            start = i;
        }
        return nodes.toArray(new VPathNode[0]);
    }

    /** Draws an elliptical arc from (x0,y0) to (x1,y1) as cubic Béziers. */
    public static void arcTo(Path p, float x0, float y0, float x1, float y1, float a, float b, float theta,
                             boolean isMoreThanHalf, boolean isPositiveArc) {
        double thetaD = Math.toRadians(theta);
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);
        // the points in the ellipse's own frame, radii scaled to 1
        double x0p = (x0 * cosTheta + y0 * sinTheta) / a;
        double y0p = (-x0 * sinTheta + y0 * cosTheta) / b;
        double x1p = (x1 * cosTheta + y1 * sinTheta) / a;
        double y1p = (-x1 * sinTheta + y1 * cosTheta) / b;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double xm = (x0p + x1p) / 2;
        double ym = (y0p + y1p) / 2;
        double dsq = dx * dx + dy * dy;
        // Coincident endpoints draw nothing, since no unique arc joins them.
        if (dsq == 0.0) return;
        // With s = sqrt(disc), the offset (−s·dy, s·dx) has length sqrt(1 − dsq/4), the distance
        // from the chord's midpoint to the unit circle's centre. disc goes negative once the chord
        // exceeds the diameter 2.
        double disc = 1.0 / dsq - 1.0 / 4.0;
        if (disc < 0.0) {
            // radii too small for the two points: grow them just enough
            float adjust = (float) (Math.sqrt(dsq) / 1.99999);
            arcTo(p, x0, y0, x1, y1, a * adjust, b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        double s = Math.sqrt(disc);
        double sdx = s * dx;
        double sdy = s * dy;
        double cx, cy;
        if (isMoreThanHalf == isPositiveArc) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }
        double eta0 = Math.atan2(y0p - cy, x0p - cx);
        double eta1 = Math.atan2(y1p - cy, x1p - cx);
        double sweep = eta1 - eta0;
        // The sweep is wrapped by a full turn when its sign disagrees with the direction flag.
        // From angle 0 to π/2 with isPositiveArc false, it gives π/2 − 2π = −3π/2.
        if (isPositiveArc != (sweep >= 0)) {
            sweep += sweep > 0 ? -2 * Math.PI : 2 * Math.PI;
        }
        cx *= a;
        cy *= b;
        double tcx = cx;
        cx = cx * cosTheta - cy * sinTheta;
        cy = tcx * sinTheta + cy * cosTheta;
        // x0,y0 start the first segment so the curve begins exactly at the given point. cubicTo
        // draws from the Path's current point, so the pen must already be there.
        arcToBezier(p, cx, cy, a, b, x0, y0, thetaD, eta0, sweep);
    }

    private static void arcToBezier(Path p, double cx, double cy, double a, double b, double e1x, double e1y,
                                    double theta, double start, double sweep) {
        // Each segment spans at most π/4, so a sweep of −3π/2 gives 6 segments.
        int segments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));
        double eta1 = start;
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double ep1x = (-a * cosTheta * Math.sin(eta1)) - (b * sinTheta * Math.cos(eta1));
        double ep1y = (-a * sinTheta * Math.sin(eta1)) + (b * cosTheta * Math.cos(eta1));
        double step = sweep / segments;
        for (int i = 0; i < segments; i++) {
            double eta2 = eta1 + step;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
            double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
            double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
            double tanDiff2 = Math.tan((eta2 - eta1) / 2);
            // alpha scales each segment's endpoint tangents into control-point offsets for a cubic
            // that approximates an arc of this angle.
            double alpha = Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
            p.cubicTo((float) (e1x + alpha * ep1x), (float) (e1y + alpha * ep1y),
                    (float) (e2x - alpha * ep2x), (float) (e2y - alpha * ep2y), (float) e2x, (float) e2y);
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }
}
