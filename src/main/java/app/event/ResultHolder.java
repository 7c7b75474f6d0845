/*
 * One class acts as several Kotlin lambdas, chosen by variant. invoke() returns the target list
 * for variant 0. For variant 1 it calls the target supplier and falls back to an empty list on
 * SSLPeerUnverifiedException. invoke(Object) renders an element for variant 2 and sets the
 * "finishCreate" label on a selection page for the others.
 */
package app.event;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.ui2.SelectAudioPage;
import app.ui2.SelectPlaylistPage;
import kotlin.collections.AbstractCollection;
import kotlin.collections.EmptyList;

public final class ResultHolder extends Lambda implements Function0 , Function1 {

	
	public ResultHolder(int type, Object value) {
		// The super argument is the arity Kotlin reports; the boolean in the second constructor
		// only selects arity 1.
		super(0);
		variant = type;
		target = value;
	}
	public ResultHolder(int type, Object value, boolean withArgument) {
		super(1);
		variant = type;
		target = value;
	}
	public final int variant;
	public final Object target;
	@Override
	public Object invoke() {
		switch(variant) {
		case 0:
			return (List) target;
			case 1:
		List list;
		try {
			list = (List)((Function0) target).invoke();
		} catch (Exception _ex) {
			// invoke() may throw this checked exception without declaring it
			if (!(_ex instanceof SSLPeerUnverifiedException)) {
				throw _ex;
			}
			// Callers get an empty list instead of the failure; any other exception is rethrown
			// unchanged.
			list = EmptyList.INSTANCE;
		}
		return list;
		}
		// the screen's "stor" property is read before it is initialized
		Intrinsics.throwUninitializedPropertyAccessException("stor");
		throw null;
	}
	@Override
	public Object invoke(Object obj) {
		switch(variant) {
		case 2:
			// The identity check keeps a collection that contains itself from recursing while it
			// is printed.
			return (obj == (AbstractCollection)target) ? "(this Collection)" : String.valueOf(obj);
		case 4:
			Boolean bl = (Boolean) obj;
			SelectAudioPage selectAudioPage = (SelectAudioPage) target;
            // The label gains the selected count, so three selected audios give "Добавить(3)".
            String string = selectAudioPage.selector.audios.size() > 0 ? "Добавить(" + String.valueOf(selectAudioPage.selector.audios.size()) + ")" : "Добавить";  
			selectAudioPage.viewState.put("finishCreate", string);
		return Unit.INSTANCE;			
		// Every variant other than 2 and 4 treats target as a SelectPlaylistPage.
		default:
			bl = (Boolean) obj;
			SelectPlaylistPage selectPlaylistPage = (SelectPlaylistPage) target;
            string = selectPlaylistPage.selector.audios.size() > 0 ? "Добавить(" + String.valueOf(selectPlaylistPage.selector.audios.size()) + ")" : "Добавить";  
			selectPlaylistPage.viewState.put("finishCreate", string);
		}
		
		return Unit.INSTANCE;
	}
}
