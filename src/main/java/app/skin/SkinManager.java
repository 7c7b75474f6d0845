/*
 * Loads a packed skin archive, inflates it into named raw assets and parsed XML trees, and turns
 * the theme XML into named styles that the UI queries for colors, drawables, bitmaps and list
 * layout managers. The constructor builds a device and orientation prefix and picks the archive
 * source from stored preferences. It then calls loadTheme, which runs loadResources and expands
 * the selected style through applyStyle, and finally calls loadSchemes. Styles are linked to
 * parents through "extend", and color and bitmap lookups fall back along that chain. applyStyle
 * expands each style's XML once and then drops it, and bitmaps are cached by path, size and tint.
 */
package app.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.ArrayMap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Inflater;

import app.core.ApiCaller;
import app.core.ColorParser;
import app.nav.SvgConverter;
import app.nav.VectorPath;
import app.nav.VectorStroke;
import app.layout.PrefsStore;
import app.ui2.StorageProvider;
import app.util.JsonUtils;
import app.xml.RawResource;
import app.xml.StyleSet;
import app.xml.VTreeBuilder;
import k1.AttrValue;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import sylario.lkmp.skinner.XLinearLayoutManager;

public final class SkinManager {
    public final boolean isBuiltIn;
    public final PrefsStore assetStorage;
    /**
     * Keys are an asset path, a path with "_width_height_tint" appended for sized loads, or the
     * bare name given by an "image" tag in applyStyle.
     */
    public final HashMap<String, Bitmap> bitmapCache;
    public final Context context;
    public final HashMap filterCache;
    public final ArrayList<String> styleNames;
    /**
     * Keyed by the style's "name" attribute, in the order the styles appear in the theme XML.
     */
    public final HashMap<String, ViewNode> styles;
    /**
     * Maps a binder key, optionally starting with a prefix such as "phone_portrait_", to the
     * TypedCode read by getLayoutManager.
     */
    public final HashMap layouts;
    public final Paint paint;
    /**
     * primary maps archive file names to RawResource slices, and secondary maps ".xml" file names
     * to their parsed root StyleSet.
     */
    public final PrefsStore resources;
    public boolean landscape;
    public String dayScheme;
    public float density;
    public String nightScheme;
    public String prefix;
    public String schemeName;
    public final PrefsStore prefStorage;
    public SkinManager skin;
    /**
     * The active style; getColor and getDrawable read it, so it must be set by loadTheme before
     * either is called.
     */
    public ViewNode theme;
    public boolean tablet;
    public Typeface mediumFont;
    public Typeface regularFont;
    /**
     * When non-null, loadResources reads the archive from this stream instead of the bundled raw
     * resource.
     */
    private InputStream themeSource;

    public SkinManager(Context context, boolean builtin) {
        this.context = context;
        resources = new PrefsStore(25, (byte) 0);
        styles = new HashMap<>();
        filterCache = new HashMap<>();
        bitmapCache = new HashMap<>();
        layouts = new HashMap<>();
        styleNames = new ArrayList<>();
        prefix = "";
        paint = new Paint();
        density = 2;
        assetStorage = new PrefsStore(26, context);
        schemeName = "";
        dayScheme = "";
        nightScheme = "";
        // A non-built-in manager needs a context that implements StorageProvider, otherwise the
        // cast throws ClassCastException.
        if (builtin) {
            prefStorage = new PrefsStore(19, context);
        } else {
            prefStorage = ((StorageProvider) context).getStorage();
        }
        skin = this;
        long time = System.currentTimeMillis();
        // These defaults have no device prefix, so getLayoutManager uses them only when the theme
        // XML adds no prefixed entry for the same binder.
        layouts.put("player.io.playlists", new TypedCode(0, "horizontal"));
        layouts.put("player.io.trackplaylist", new TypedCode(0, "vertical"));
        layouts.put("player.io.currentPlaylist", new TypedCode(0, "vertical"));
        isBuiltIn = builtin;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The real display density replaces the placeholder value of 2 set above.
        density = context.getResources().getDisplayMetrics().density;
        String themeFile = getStorage().getString("current_select_theme");
        schemeName = getStorage().getString("current_select_scheme");
        // Configuration orientation 2 is the Android landscape constant.
        if (context.getResources().getConfiguration().orientation == 2) {
            landscape = true;
        }
        // The low four bits of screenLayout hold the screen size class, and values of 3 and up are
        // the large and xlarge classes.
        if ((context.getResources().getConfiguration().screenLayout & 0xF) >= 3) {
            tablet = true;
        }
        // A stored user preference can force the tablet layout even on a small screen.
        if (PreferenceManager.getDefaultSharedPreferences((Context) getStorage().primary).getBoolean("using_car_tablet", false)) {
            tablet = true;
        }
        // Device comes first and orientation second, so a phone in portrait gets
        // "phone_portrait_", the same shape as the keys built in loadTheme.
        String devicePrefix = prefix + (tablet ? "tablet_" : "phone_");
        prefix = devicePrefix;
        String fullPrefix = devicePrefix + (landscape ? "landscape_" : "portrait_");
        prefix = fullPrefix;
        // An empty name or "skin.zip" selects the bundled archive; themeSource stays null, so
        // loadResources opens the raw resource itself.
        if (themeFile.length() == 0 || themeFile.equals("skin.zip")) {
            if (schemeName.length() == 0) {
                schemeName = "dark";
            }
            context.getResources().openRawResource(context.getResources().getIdentifier("res", "raw", context.getPackageName()));
            loadTheme();
        } else {
            // Custom theme archives are read from the "audios" folder in app storage, which is
            // created if missing.
            File dir = new File(context.getFilesDir(), "audios");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                themeSource = new FileInputStream(new File(dir, themeFile));
                loadTheme();
            } catch (FileNotFoundException e) {
                this.context.getResources().openRawResource(2131296256);
                loadTheme();
                e.printStackTrace();
            }
        }
        // Must run after loadTheme because it reads styleNames, which loadTheme fills.
        loadSchemes();
        System.out.println("TTime:Skin:loading:" + (System.currentTimeMillis() - time));
    }

    /**
     * Walks up the parent chain. For example, if "night" lacks "text" but its parent "dark"
     * defines it, the parent's value is returned. When no style in the chain has the tag, the
     * fixed fallback -16777216 is returned. Values must be Numbers, which the "color" case in
     * applyStyle ensures by storing Integers.
     */
    public static int resolveColor(String tag, ViewNode style) {
        if (style.attributes.containsKey(tag)) {
            return ((Number) style.attributes.get(tag)).intValue();
        }
        ViewNode parent = style.parent;
        if (parent != null) {
            return SkinManager.resolveColor(tag, parent);
        }
        return -16777216;
    }

    /**
     * Multiplies device density by the given factor and then by the dimension, truncating toward
     * zero: density 2.5, factor 1 and dimension 24 give 60.
     */
    public final int scaleDimension(float dimension, float density) {
        return (int) ((double) (this.density * density) * dimension + 0.0);
    }

    public final int getColor(String tag) {
        return SkinManager.resolveColor(tag, theme);
    }

    /**
     * Looks only in the active style, with no parent fallback, and a missing name yields a new
     * ColorDrawable with the fallback color on each call.
     */
    public final Drawable getDrawable(String name) {
        Drawable drawable;
        if (theme.styles.containsKey(name)) {
            drawable = (Drawable) theme.styles.get(name);
        } else {
            drawable = new ColorDrawable(-16777216);
        }
        return drawable;
    }

    /**
     * Resolves an image inside the style's folder, falling back to parent styles, and either
     * rasterizes an SVG at the requested size or decodes a PNG. A zero width means unsized, and an
     * SVG needs both width and height to be non-zero to be drawn. Returns null when no style in
     * the chain has the asset.
     */
    public final Bitmap loadBitmap(String nameOriginal, ViewNode style, int width, int height) {
        String name;
        String colorStr;
        int type;
        // "name color" tints the image with the given color
        if (StringsKt.contains(nameOriginal, " ", false)) {
            // Only the first two space-separated parts are used: the image name and a tint that
            // ColorParser turns into an int.
            List list = StringsKt.split(nameOriginal, new String[]{" "}, false, 0);
            type = ColorParser.parseColor((String) list.get(1), this);
            colorStr = String.valueOf(type);
            name = (String) list.get(0);
        } else {
            colorStr = "";
            name = nameOriginal;
            type = 0;
        }
        // Assets are looked up under the style's label as a folder, e.g. "dark/play".
        String urlName = style.label + "/" + name;
        boolean isSvg = StringsKt.endsWith(urlName, ".svg", false);
        boolean raster;
        // Without an ".svg" suffix, name.svg is preferred, then name.png, and otherwise the bare
        // name is tried as a raster image.
        if (!isSvg) {
            if (!((HashMap) resources.primary).containsKey(urlName + ".svg")) {
                if (((HashMap) resources.primary).containsKey(urlName + ".png")) {
                    urlName = urlName + ".png";
                }
                raster = true;
            } else {
                urlName = urlName + ".svg";
                raster = false;
            }
        } else {
            raster = false;
        }
        name = urlName;
        // Sized loads get their own cache entry, e.g. "dark/play.svg_96_96_" for an untinted 96×96
        // request, so one asset can be cached at several sizes and tints.
        if (width != 0) {
            name = urlName + "_" + width + "_" + height + "_" + colorStr;
        }
        if (!bitmapCache.containsKey(name)) {
            // If this style lacks the asset, the parent is searched with the original name so that
            // the parent's label becomes the folder.
            if (((HashMap) resources.primary).containsKey(urlName)) {
                HashMap rawResources = (HashMap) resources.primary;
                if (!raster) {
                    SvgConverter svgProcessor = new SvgConverter();
                    svgProcessor.parseDocument((RawResource) rawResources.get(urlName));
                    if (colorStr.length() > 0) {
                        // Marks the document for tinting with the parsed color, which the draw
                        // loop below reads.
                        svgProcessor.pending = true;
                        svgProcessor.counter = type;
                    }
                    Bitmap result;
                    if (width != 0 && height != 0) {
                        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas scaledResult = new Canvas(result);
                        Matrix matrixOperation = new Matrix();
                        // Scale maps the SVG's own width and height onto the requested pixel size.
                        float scaleX = width / svgProcessor.width;
                        float scaleY = height / svgProcessor.height;
                        Paint boundsGuide = new Paint(1);
                        boundsGuide.setColor(-65536);
                        boundsGuide.setStyle(Paint.Style.STROKE);
                        float localViewBoxY = svgProcessor.viewBoxY;
                        if (localViewBoxY > 0.0F || localViewBoxY < 0.0F) {
                            System.out.print("asd");
                        }
                        // Applied as translate after scale, so a point is scaled first and then
                        // shifted. With viewBox x = 10 and scale 2, x = 10 becomes 20 and then 0,
                        // which puts the viewBox origin at the bitmap's left edge.
                        matrixOperation.preTranslate(-(svgProcessor.viewBoxX * scaleX), -(svgProcessor.viewBoxY * scaleY));
                        matrixOperation.preScale(scaleX, scaleY);
                        scaledResult.setMatrix(matrixOperation);
                        long timeStart = System.currentTimeMillis();
                        for (VectorPath item : (ArrayList<VectorPath>) svgProcessor.paths) {
                            // Fill color is replaced only when overColor is also set, while the
                            // stroke color below is replaced whenever a tint is pending.
                            if (svgProcessor.pending && svgProcessor.overColor) {
                                item.paint.setColor(svgProcessor.counter);
                            }
                            scaledResult.drawPath(item.geometry, item.paint);
                            VectorStroke stroke = item.stroke;
                            Paint strokePaint = stroke.paint;
                            if (strokePaint != null) {
                                if (svgProcessor.pending) {
                                    strokePaint.setColor(svgProcessor.counter);
                                }
                                // The stroke is drawn after the fill on the same geometry, so it
                                // stays visible over the fill.
                                scaledResult.drawPath(item.geometry, stroke.paint);
                            }
                        }
                    } else {
                        // When width or height is zero, a 1×1 bitmap is cached in place of a
                        // rendered SVG.
                        result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }
                    bitmapCache.put(name, result);
                    return result;
                }
                // PNG bytes are copied out of the shared archive buffer before decoding.
                // BitmapFactory returns null for undecodable data, and that null is cached under
                // the key.
                RawResource asset = (RawResource) rawResources.get(urlName);
                int length = asset.length;
                byte[] image = new byte[length];
                int offset = asset.offset;
                System.arraycopy(asset.data, offset, image, 0, length);
                Bitmap imageSource = BitmapFactory.decodeByteArray(image, 0, length);
                bitmapCache.put(name, imageSource);
            } else {
                ViewNode parent = style.parent;
                if (parent != null) {
                    return loadBitmap(nameOriginal, parent, width, height);
                }
                new Throwable("IMAGE NOT FOND");
            }
        }
        return bitmapCache.get(name);
    }

    public final PrefsStore getStorage() {
        return prefStorage;
    }

    /**
     * Looks up the prefixed key first, then the bare key, and then defaults to vertical. On a
     * landscape tablet, "player.io.playlists" tries "tablet_landscape_player.io.playlists" and
     * then the constructor's horizontal default.
     */
    public final XLinearLayoutManager getLayoutManager(String key) {
        TypedCode rule;
        if (layouts.containsKey(prefix + key)) {
            rule = (TypedCode) layouts.get(prefix + key);
        } else if (layouts.containsKey(key)) {
            rule = (TypedCode) layouts.get(key);
        } else {
            rule = new TypedCode(0, "vertical");
        }
        String str = rule.type;
        switch (str) {
            case "horizontal":
                // Argument 0 is used for "horizontal", and argument 1 for "vertical", "grid" and
                // any other type.
                return new XLinearLayoutManager(0);
            case "grid":
                int cols = Math.max(2, rule.code);
                return new XLinearLayoutManager(1);
            case "vertical":
                return new XLinearLayoutManager(1);
            default:
                break;
        }
        return new XLinearLayoutManager(1);
    }

    public final SkinManager getSkin() {
        return skin;
    }

    /**
     * Reads the archive header, inflates the body into one buffer, and splits it into named
     * entries stored in resources. Any failure, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    public final void loadResources() throws IOException {
        try {
            int position = 8;
            File cacheFile = new File(context.getCacheDir(), "data1.2.9.7a.dat");
            cacheFile.exists();
            InputStream inputStream = themeSource != null ? themeSource : context.getResources().openRawResource(2131296256);
            // Header: 3-byte inflated size followed by 3-byte compressed size
            byte[] header = new byte[6];
            // readFully throws EOFException if the stream ends before the header or the compressed
            // body is complete.
            new DataInputStream(inputStream).readFully(header);
            int declaredSize = JsonUtils.readInt(header, 0);
            byte[] compressedData = new byte[JsonUtils.readInt(header, 3)];
            new DataInputStream(inputStream).readFully(compressedData);
            inputStream.close();
            Inflater inflater = new Inflater();
            inflater.setInput(compressedData);
            // The buffer is sized from the header, so inflated bytes beyond declaredSize are not
            // read and a shorter stream leaves trailing zeros.
            byte[] output = new byte[declaredSize];
            inflater.inflate(output);
            inflater.end();
            if (!isBuiltIn) {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                // The size is written as three big-endian bytes: 70000 (0x011170) becomes 0x01,
                // 0x11, 0x70.
                fos.write(new byte[]{(byte) (declaredSize >> 16 & 0xFF), (byte) (declaredSize >> 8 & 0xFF), (byte) (declaredSize & 0xFF)});
                fos.write(output);
            }
            PrefsStore resourcesHelper = resources;
            // In the inflated data, bytes 3–4 hold a 16-bit entry count, bytes 5–7 a 3-byte offset
            // where the data section starts, and the entry table begins at byte 8.
            int entryCount = (output[3] & 0xFF) << 8 | output[4] & 0xFF;
            int dataStart = JsonUtils.readInt(output, 5);
            long timeStart = System.currentTimeMillis();
            // Each entry: 1-byte name length, name, 3-byte data size
            for (int idx = 0; idx < entryCount; idx++) {
                // A one-byte length limits each name to 255 UTF-8 bytes.
                int nameLength = output[position] & 0xFF;
                int nameStart = position + 1;
                String fileName = new String(output, nameStart, nameLength, Charsets.UTF_8);
                int sizeOffset = nameStart + nameLength;
                int assetSize = JsonUtils.readInt(output, sizeOffset);
                position = sizeOffset + 3;
                // XML entries are parsed eagerly, and only the first child of the builder's root
                // is stored for each file.
                if (StringsKt.endsWith(fileName, ".xml", false)) {
                    HashMap xmlStore = (HashMap) resourcesHelper.secondary;
                    VTreeBuilder treeBuilder = new VTreeBuilder(new RawResource(output, dataStart, assetSize));
                    StyleSet root = treeBuilder.root;
                    treeBuilder.build(root, 1);
                    Object rootNode = root.children.get(0);
                    xmlStore.put(fileName, (StyleSet) rootNode);
                } else {
                    ((HashMap) resourcesHelper.primary).put(fileName, new RawResource(output, dataStart, assetSize));
                }
                // Entry data lies back to back in table order. With dataStart 200 and a first
                // entry of 50 bytes, the second entry starts at 250.
                dataStart += assetSize;
            }
            System.out.println("TTime:ResourceReader:" + (System.currentTimeMillis() - timeStart));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only IOException is caught here; other failures from loadResources propagate out of the
     * constructor. The archive must contain "xml/theme.xml", whose root children are either
     * "config" or "style" elements.
     */
    public final void loadTheme() {
        try {
            loadResources();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean builtIn = isBuiltIn;
        PrefsStore prefs = resources;
        // Custom fonts are loaded only for non-built-in skins, and only if the archive contains
        // them.
        if (!builtIn) {
            if (((HashMap) prefs.primary).containsKey("medium.ttf")) {
                mediumFont = ApiCaller.loadFont("medium.ttf", prefs, context);
            }
            if (((HashMap) prefs.primary).containsKey("regular.ttf")) {
                regularFont = ApiCaller.loadFont("regular.ttf", prefs, context);
            }
        }
        long timeStart = System.currentTimeMillis();
        Object rootNode = ((HashMap) prefs.secondary).get("xml/theme.xml");
        Iterator scanner = ((StyleSet) rootNode).children.iterator();
        while (scanner.hasNext()) {
            StyleSet entry = (StyleSet) scanner.next();
            if ("config".equals(entry.tag)) {
                for (StyleSet node : (ArrayList<StyleSet>) entry.children) {
                    if ("recyclertypes".equals(node.tag)) {
                        // A missing orientation defaults to "vertical", which is not "portrait",
                        // so those items get the "landscape_" prefix.
                        boolean useTablet = Boolean.parseBoolean(JsonUtils.getString(node.attributes, "tablet", "false"));
                        String targetOrientation = JsonUtils.getString(node.attributes, "orientation", "vertical");
                        for (StyleSet item : (ArrayList<StyleSet>) node.children) {
                            if ("item".equals(item.tag)) {
                                String binder = JsonUtils.getString(item.attributes, "binder", "");
                                String resultString = JsonUtils.getString(item.attributes, "type", "");
                                String cells = JsonUtils.getString(item.attributes, "cells", "");
                                if ("".equals(cells)) {
                                    cells = "0";
                                }
                                // Example: tablet="true", orientation="landscape", binder
                                // "player.io.playlists", type "grid" and cells "3" store
                                // TypedCode(3, "grid") under
                                // "tablet_landscape_player.io.playlists".
                                String key = (useTablet ? "tablet_" : "phone_")
                                        .concat("portrait".equals(targetOrientation) ? "portrait_" : "landscape_") + binder;
                                layouts.put(key, new TypedCode(Integer.parseInt(cells), resultString));
                            }
                        }
                    }
                }
                continue;
            }
            if ("style".equals(entry.tag)) {
                // The "name" and "color" attributes are required, since their values are read
                // without a null check.
                String nameText = ((AttrValue) entry.attributes.get("name")).asString();
                styleNames.add(nameText);
                ViewNode newStyle = new ViewNode();
                newStyle.type = "night";
                newStyle.attributes = new ArrayMap<>();
                newStyle.styles = new HashMap<>();
                newStyle.values = new HashMap<>();
                styles.put(nameText, newStyle);
                newStyle.label = ((AttrValue) entry.attributes.get("name")).asString();
                String styleType = JsonUtils.getString(entry.attributes, "type", "night");
                newStyle.type = styleType;
                newStyle.tag = ((AttrValue) entry.attributes.get("color")).asInt();
                String parentName = JsonUtils.getString(entry.attributes, "extend", "");
                if (parentName.length() != 0) {
                    // A parent is found only if its style appears earlier in the XML; a later or
                    // unknown name leaves parent null.
                    newStyle.parent = styles.containsKey(parentName) ? styles.get(parentName) : null;
                }
                // The raw XML is kept until applyStyle expands this style and clears it.
                newStyle.state = entry;
            }
        }
        System.out.println("TTime:Skin:loadTheme:" + (System.currentTimeMillis() - timeStart));
        // An empty or unknown stored scheme is replaced by the first style in file order and
        // saved, and this throws if the theme defines no styles.
        if (schemeName.length() == 0) {
            schemeName = styleNames.get(0);
            getStorage().putString("current_select_scheme", schemeName);
        }
        if (styles.get(schemeName) == null) {
            schemeName = styleNames.get(0);
            getStorage().putString("current_select_scheme", schemeName);
        }
        theme = styles.get(schemeName);
        applyStyle(schemeName);
        // A built-in skin also expands "dark" and, if that style exists, makes it the active theme
        // regardless of the stored scheme.
        if (builtIn && applyStyle("dark")) {
            theme = styles.get("dark");
        }
    }

    /**
     * Expands a style's XML into its attribute, drawable and filter maps, then expands its
     * parents. Returns false only for an unknown name. An already expanded style only forwards to
     * its parent when that parent is still unexpanded, so state is never read after it is cleared.
     */
    public final boolean applyStyle(String name) {
        if (!styles.containsKey(name)) {
            return false;
        }
        if (styles.get(name).expanded) {
            if (styles.get(name).parent != null) {
                ViewNode parentStyle = styles.get(name).parent;
                if (!parentStyle.expanded) {
                    String label = styles.get(name).parent.label;
                    return applyStyle(label);
                }
            }
            return true;
        }
        ViewNode theme = styles.get(name);
        StyleSet themeContainer = theme.state;
        for (StyleSet styleTag : (ArrayList<StyleSet>) themeContainer.children) {
            ArrayMap attributes = styleTag.attributes;
            String tag = styleTag.tag;
            HashMap drawables = theme.styles;
            switch (tag) {
                // Size is "width;height" in unscaled units. For example, "24;24" at density 2
                // loads a 48×48 bitmap, while the drawable receives 24 and 24. At least two
                // numeric parts are required.
                case "fillIcon": {
                    String iconName = ((AttrValue) attributes.get("name")).asString();
                    int backgroundColor = ((AttrValue) attributes.get("background_color")).asInt();
                    String image = JsonUtils.getString(attributes, "image", "");
                    String size = JsonUtils.getString(attributes, "size", "");
                    String[] sizeParts = (String[]) StringsKt.split(size, new String[]{";"}, false, 0).toArray(new String[0]);
                    int[] sizes = new int[sizeParts.length];
                    int length = sizeParts.length;
                    for (int index = 0; index < length; index++) {
                        Number number = Integer.valueOf(sizeParts[index]);
                        sizes[index] = number.intValue();
                    }
                    SkinManager skinRef = getSkin();
                    Bitmap bitmap = getSkin().loadBitmap(image, theme, getSkin().scaleDimension(sizes[0], 1.0F), getSkin().scaleDimension(sizes[1], 1.0F));
                    drawables.put(iconName, new SkinnedBitmapDrawable(skinRef, bitmap, sizes[0], sizes[1], 1.0F, backgroundColor));
                    break;
                }
                case "tint": {
                    String filterName = JsonUtils.getString(attributes, "name", "");
                    String modeName = JsonUtils.getString(attributes, "mode", "");
                    // An empty mode gives SRC_IN, and any other value must exactly match a
                    // PorterDuff.Mode constant or valueOf throws IllegalArgumentException.
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                    if (modeName != null && modeName.length() != 0) {
                        mode = PorterDuff.Mode.valueOf(modeName);
                    }
                    int color = ((AttrValue) attributes.get("color")).asInt();
                    // Color filters go into values, not into the drawables map.
                    theme.values.put(filterName, new PorterDuffColorFilter(color, mode));
                    break;
                }
                case "gradient": {
                    String gradientName = JsonUtils.getString(attributes, "name", "");
                    // Colors come from ColorParser, which is given this manager.
                    int[] colors = ColorParser.parseColors(JsonUtils.getString(attributes, "colors", ""), getSkin());
                    String orientationName = JsonUtils.getString(attributes, "orientation", "");
                    GradientDrawable.Orientation orientation;
                    if (orientationName != null) {
                        switch (orientationName) {
                            case "LEFT_RIGHT":
                                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                break;
                            case "BL_TR":
                                orientation = GradientDrawable.Orientation.BL_TR;
                                break;
                            case "BR_TL":
                                orientation = GradientDrawable.Orientation.BR_TL;
                                break;
                            case "TL_BR":
                                orientation = GradientDrawable.Orientation.TL_BR;
                                break;
                            case "TR_BL":
                                orientation = GradientDrawable.Orientation.TR_BL;
                                break;
                            case "TOP_BOTTOM":
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                break;
                            // Names not listed here, including an empty string, fall back to
                            // TOP_BOTTOM.
                            default:
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                break;
                        }
                    } else {
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    }
                    drawables.put(gradientName, new GradientDrawable(orientation, colors));
                    break;
                }
                case "color": {
                    String colorName = ((AttrValue) attributes.get("name")).asString();
                    Integer value = ((AttrValue) attributes.get("value")).asInt();
                    // Stored as an Integer so resolveColor can read it as a Number.
                    theme.attributes.put(colorName, value);
                    break;
                }
                case "image": {
                    String imageName = JsonUtils.getString(attributes, "name", "");
                    String path = JsonUtils.getString(attributes, "path", "");
                    boolean alpha = Boolean.parseBoolean(JsonUtils.getString(attributes, "alpha", "false"));
                    // Images are decoded only for non-built-in skins, and "path" must name an
                    // asset in the archive.
                    if (!getSkin().isBuiltIn) {
                        if (alpha) {
                            RawResource asset = (RawResource) ((HashMap) resources.primary).get(path);
                            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(asset.data, asset.offset, asset.length))
                                    .extractAlpha();
                            // Cached under the bare image name, not a path, in the same cache
                            // loadBitmap uses.
                            bitmapCache.put(imageName, bitmap);
                            break;
                        }
                        RawResource asset = (RawResource) ((HashMap) resources.primary).get(path);
                        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(asset.data, asset.offset, asset.length));
                        bitmapCache.put(imageName, bitmap);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Marked expanded before recursing, so later calls skip the already-processed XML.
        theme.expanded = true;
        theme.state = null;
        ViewNode parent = theme.parent;
        if (parent != null && !parent.expanded) {
            return applyStyle(parent.label);
        }
        return true;
    }

    /**
     * Picks the day and night schemes from storage, replacing empty or unknown names and writing
     * both back. With styles ["dark", "light"] and nothing stored, day becomes "dark" and night
     * becomes "light". When only one style exists, both use it.
     */
    public final void loadSchemes() {
        dayScheme = getStorage().getString("current_select_scheme_day");
        nightScheme = getStorage().getString("current_select_scheme_night");
        if (dayScheme.length() == 0) {
            dayScheme = styleNames.get(0);
        } else if (!styleNames.contains(dayScheme)) {
            dayScheme = styleNames.get(0);
        }
        if (nightScheme.length() == 0) {
            String nightEntry;
            if (styleNames.size() > 1) {
                nightEntry = styleNames.get(1);
            } else {
                nightEntry = styleNames.get(0);
            }
            nightScheme = nightEntry;
        } else if (!styleNames.contains(nightScheme)) {
            String nightEntry;
            if (styleNames.size() > 1) {
                nightEntry = styleNames.get(1);
            } else {
                nightEntry = styleNames.get(0);
            }
            nightScheme = nightEntry;
        }
        getStorage().putString("current_select_scheme_day", dayScheme);
        getStorage().putString("current_select_scheme_night", nightScheme);
    }

    // Rethrows checked exceptions such as DataFormatException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
