/*
 * Parses one catalog section from a JSON object into plain fields and a list of Block objects.
 * Top-level strings are read through JsonUtils.optString with "" as the fallback argument. Each
 * element of "blocks" becomes a Block whose id list depends on its data_type, and every block gets
 * a non-null SectionLayout. Blocks keep their JSON order.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Section {
    public final String id;
    public final String title;
    public final String nextFrom;
    public final String url;
    /**
     * Starts empty and stays empty when the JSON has no "blocks" key.
     */
    public final ArrayList blocks = new ArrayList();

    public Section(JSONObject json) throws JSONException {
        this.id = JsonUtils.optString(json, "id", "");
        this.title = JsonUtils.optString(json, "title", "");
        this.nextFrom = JsonUtils.optString(json, "next_from", "");
        this.url = JsonUtils.optString(json, "url", "");
        if (json.has("blocks")) {
            JSONArray jsonArray = json.getJSONArray("blocks");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole constructor.
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                ArrayList arrayList = this.blocks;
                Intrinsics.checkNotNull(jsonObjectItem);
                Block block = new Block();
                // The fallbacks here are "Err" for the title and "none" for data_type, so a block
                // without data_type gets neither id list.
                block.title = JsonUtils.optString(jsonObjectItem, "title", "Err");
                block.id = JsonUtils.optString(jsonObjectItem, "id", "");
                String dataType = JsonUtils.optString(jsonObjectItem, "data_type", "none");
                block.dataType = dataType;
                // Only "music_audios" fills audioIds and only "music_playlists" fills playlistIds;
                // with any other type, or a missing ids key, both lists stay null. Example:
                // {"data_type":"music_playlists","playlists_ids":["a","b"]} gives playlistIds [a,
                // b], audioIds null, title "Err" and layout ("", "").
                if (dataType.equals("music_audios")) {
                    if (jsonObjectItem.has("audios_ids")) {
                        JSONArray jsonArray2 = jsonObjectItem.getJSONArray("audios_ids");
                        ArrayList arrayList2 = new ArrayList();
                        int length2 = jsonArray2.length();
                        int i2 = 0;
                        while (i2 < length2) {
                            arrayList2.add(jsonArray2.getString(i2));
                            i2++;
                        }
                        block.audioIds = arrayList2;
                    }
                } else if (dataType.equals("music_playlists") && jsonObjectItem.has("playlists_ids")) {
                    JSONArray jsonArray3 = jsonObjectItem.getJSONArray("playlists_ids");
                    ArrayList arrayList3 = new ArrayList();
                    int length3 = jsonArray3.length();
                    int i3 = 0;
                    while (i3 < length3) {
                        arrayList3.add(jsonArray3.getString(i3));
                        i3++;
                    }
                    block.playlistIds = arrayList3;
                }
                if (jsonObjectItem.has("layout")) {
                    JSONObject jsonObject = jsonObjectItem.getJSONObject("layout");
                    Intrinsics.checkNotNull(jsonObject);
                    String layoutName = JsonUtils.optString(jsonObject, "name", "");
                    String layoutTitle = JsonUtils.optString(jsonObject, "title", "");
                    block.layout = new SectionLayout(layoutName, layoutTitle);
                } else {
                    block.layout = new SectionLayout("", "");
                }
                if (jsonObjectItem.has("badge")) {
                    JSONObject jsonObject2 = jsonObjectItem.getJSONObject("badge");
                    Intrinsics.checkNotNull(jsonObject2);
                    // The badge values are read and discarded; nothing on Block holds them.
                    JsonUtils.optString(jsonObject2, "type", "");
                    JsonUtils.optString(jsonObject2, "text", "");
                }
                arrayList.add(block);
            }
        }
    }
}
