/*
 * Serves as a holder for three unrelated jobs, picked by which constructor runs. Its untyped
 * fields host, items, nextOffset, view and loading change meaning with each constructor. A
 * NestedScrollView host gets a scroll listener. A Context host fills items with a rate map chosen
 * by country. A Main host keeps a history Playlist that loadHistory pages through with
 * AudioByIdCallback. The casts in reset and loadHistory only hold for an object built by the
 * matching constructor.
 */
package galnodex;

import app.dialog.ConfirmAction;

import app.audio.model.Playlist;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;
import app.playlist.ItemSelectListener;
import app.ui2.TrackPlaylistPage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.widget.NestedScrollView;

import rates.CountryRates;

import util.CommonUtil;
import util.DefaultValue;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class GalnoDex {

	public final Object host;
	public Object items;
	public int nextOffset;
	public Object view;
	public boolean loading;

    public GalnoDex(NestedScrollView nestedscrollview) {
		this.host = nestedscrollview;
        nextOffset = 100;
        ((NestedScrollView) host).setOnScrollChangeListener(new ConfirmAction(12, this));
    }

    public GalnoDex(Context context) {
        host = (context == null ? null : context.getApplicationContext());
        int i = CommonUtil.level;
        String country;
        TelephonyManager telephonymanager;
        String networkCountryIso;
        // Uses the SIM network's country when it is known and falls back to the default locale's
        // country.
        if (context != null
                && (telephonymanager = (TelephonyManager) context.getSystemService("phone")) != null
                && !TextUtils.isEmpty(networkCountryIso = telephonymanager.getNetworkCountryIso())) {
            country = JsonUtils.normalizeCountry(networkCountryIso);
        } else {
            country = JsonUtils.normalizeCountry(Locale.getDefault().getCountry());
        }
        // Needs at least six group indexes; index 0 picks both the key 2 and key 7 values from the
        // same table.
        int[] indexes = CountryRates.groupsFor(country);
        HashMap map = new HashMap(8);
        map.put(Integer.valueOf(0), 1000000L);
        map.put(Integer.valueOf(2), (Long) CountryRates.ratesType2.get(indexes[0]));
        map.put(Integer.valueOf(3), (Long) CountryRates.ratesType3.get(indexes[1]));
        map.put(Integer.valueOf(4), (Long) CountryRates.ratesType4.get(indexes[2]));
        map.put(Integer.valueOf(5), (Long) CountryRates.ratesType5.get(indexes[3]));
        map.put(Integer.valueOf(10), (Long) CountryRates.ratesType10.get(indexes[4]));
        map.put(Integer.valueOf(9), (Long) CountryRates.ratesType9.get(indexes[5]));
        map.put(Integer.valueOf(7), (Long) CountryRates.ratesType2.get(indexes[0]));
        items = map;
        nextOffset = 2000;
        view = DefaultValue.INSTANCE;
        loading = true;
    }

    public GalnoDex(Main main) {
        Intrinsics.checkNotNullParameter(main, "main");
        host = main;
        items = new Playlist("m_history", "\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u044f");
        // -1 makes the first loadHistory call send offset 0 without showing a spinner and tag its
        // callback as the first load.
        nextOffset = -1;
    }

	/**
	 * Only valid for an instance built from a NestedScrollView, because the host is cast to one to
	 * get its Context.
	 */
	public static void reset(GalnoDex galnoDex, int i, ItemSelectListener itemselectlistener) {

		galnoDex.items = itemselectlistener;

        Context context = ((NestedScrollView) galnoDex.host).getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        galnoDex.nextOffset = JsonUtils.resolveOffset(i, context);
        galnoDex.view = null;
        galnoDex.loading = true;
	}

	public void loadHistory(int nextOffset) {
        // 0 is what AudioByIdCallback stores when the server gives no further offset, so nothing
        // more is requested.
        if (nextOffset == 0) {
            return;
        }

        PostParams httpParams = new PostParams();
        // The first load's -1 is sent as offset 0.
        httpParams.set("offset", Math.max(nextOffset, 0));
        // Only later pages show the loading indicator.
        if (nextOffset > 0) {
            AudioPlayerState trackPlaylistPage = (TrackPlaylistPage) this.view;
            if (trackPlaylistPage != null) {
                trackPlaylistPage.setLoading(true, false);
            }
        }
        ((Main) this.host).getVKMPServer().send("app.galnoDex", httpParams, new AudioByIdCallback(this, nextOffset));
    }
}
