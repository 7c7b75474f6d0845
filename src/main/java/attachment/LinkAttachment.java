/*
 * Holds a link attachment made of a title and a url, plus the type string kept by the superclass,
 * and moves it through an Android Parcel. Two instances are equal only when type, title and url
 * all match, and hashCode draws on the same three fields. Fields are written in the order type,
 * title, url, and the Parcel constructor must read them back in that same order.
 */
package attachment;

import common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.event.HashUtils;

import app.lang.TypeHelper;

public final class LinkAttachment extends Attachment {

	public static final Parcelable.Creator<LinkAttachment> CREATOR = new ParcelCreator(19);

	public final String title;
	public final String url;

	/**
	 * Reads in the order writeToParcel writes: type first, handed to the superclass, then title,
	 * then url.
	 */
	public LinkAttachment(Parcel parcel) {
		super(parcel.readString());
		int level = TypeHelper.sdkInt;
		this.title = parcel.readString();
		this.url = parcel.readString();
	}

	public LinkAttachment(String type, String title, String url) {
		super(type);
		this.title = title;
		this.url = url;
	}

	@Override
	public final boolean equals(Object object) {
		boolean result = true;

		if (this == object) {
			return true;
		}

		if (object == null || LinkAttachment.class != object.getClass()) {
			return false;
		}

		LinkAttachment link = (LinkAttachment) object;

		if (!this.type.equals(link.type) || !TypeHelper.areEqual(this.title, link.title) || !TypeHelper.areEqual(this.url, link.url)) {
			result = false;
		}

		return result;
	}

	@Override
	public final int hashCode() {
		int hashCode = HashUtils.hash(this.type, 527, 31);
		int hashCode2 = this.title != null ? this.title.hashCode() : 0;
		int hashCode3 = this.url != null ? this.url.hashCode() : 0;
		// A null title or url adds 0, matching equals, which treats two nulls as equal through
		// TypeHelper.areEqual.
		return ((hashCode + hashCode2) * 31) + hashCode3;
	}

	@Override
	public final String toString() {
		// The title is left out of this text, so two unequal links can print the same.
		return this.type + ": url=" + this.url;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.type);
		parcel.writeString(this.title);
		parcel.writeString(this.url);
	}
}
