/*
 * Captcha challenge fields read from an error reply, built by CodeCheckRunnable when error_code is
 * 14 and carried as the payload of a CAPTCHA AuthResult. Every field is fixed at construction
 * except key, which starts as an empty string and is the only field that can be set afterwards.
 */
package app.auth;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CaptchaData {
   public final String ts;
   public String key;
   public final String img;
   public final String ratio;
   public final String sid;
   public final String redirectUri;

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Captcha(captcha_img=");
      builder.append(this.img);
      builder.append(", captcha_ratio=");
      builder.append(this.ratio);
      builder.append(", captcha_sid=");
      builder.append(this.sid);
      builder.append(", captcha_ts=");
      builder.append(this.ts);
      builder.append(", captcha_key=");
      builder.append(this.key);
      builder.append(", redirect_uri=");
      // HashUtils.appendEnd adds redirectUri and the closing ')' and returns the finished string.
      return HashUtils.appendEnd(builder, this.redirectUri, ')');
   }

   @Override
   public int hashCode() {
      // Calls hashCode directly on img and redirectUri, so both must be non-null; the middle
      // fields go through HashUtils.combineHash, and key is included, so setting key changes the
      // hash.
      return HashUtils.combineHash(this.key, HashUtils.combineHash(this.ts, HashUtils.combineHash(this.sid, HashUtils.combineHash(this.ratio, this.img.hashCode() * 31, 31), 31), 31), 31) + this.redirectUri.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof CaptchaData)) {
         return false;
      } else {
         CaptchaData other = (CaptchaData)o;
         if(!Intrinsics.areEqual(this.img, other.img)) {
            return false;
         } else if(!Intrinsics.areEqual(this.ratio, other.ratio)) {
            return false;
         } else if(!Intrinsics.areEqual(this.sid, other.sid)) {
            return false;
         } else if(!Intrinsics.areEqual(this.ts, other.ts)) {
            return false;
         } else if(!Intrinsics.areEqual(this.key, other.key)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.redirectUri, other.redirectUri);
         }
      }
   }

   public CaptchaData(String img, String ratio, String sid, String ts, String redirectUri) {
      this.img = img;
      this.ratio = ratio;
      this.sid = sid;
      this.ts = ts;
      this.key = "";
      this.redirectUri = redirectUri;
   }
}
