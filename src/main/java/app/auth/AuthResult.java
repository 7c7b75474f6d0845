/*
 * Immutable outcome of one auth step: an error flag, message text, an AuthCode and an optional
 * payload. The runnables in this package build or forward these and hand them to an AuthCallback;
 * a captcha outcome, for example, carries its CaptchaData in out.
 */
package app.auth;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AuthResult {
   public final String text;
   public final Object out;
   public final AuthCode code;
   public final boolean error;

   @Override
   public String toString() {
      return "AuthRes(error=" + this.error + ", text=" + this.text + ", code=" + this.code + ", out=" + this.out + ")";
   }

   @Override
   public int hashCode() {
      int outHash = this.out == null?0:this.out.hashCode();
      // code must be non-null because its hashCode is called directly, while a null out
      // contributes 0.
      return (this.code.hashCode() + HashUtils.combineHash(this.text, (this.error?1231:1237) * 31, 31)) * 31 + outHash;
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof AuthResult)) {
         return false;
      } else {
         AuthResult other = (AuthResult)o;
         if(this.error != other.error) {
            return false;
         } else if(!Intrinsics.areEqual(this.text, other.text)) {
            return false;
         } else if(this.code != other.code) {
            return false;
         } else {
            return Intrinsics.areEqual(this.out, other.out);
         }
      }
   }

   public AuthResult(boolean error, String text, AuthCode code, Object out) {
      this.error = error;
      this.text = text;
      this.code = code;
      this.out = out;
   }

   public AuthCode getCode() {
      return this.code;
   }

   public Object getOut() {
      return this.out;
   }

   public String getText() {
      return this.text;
   }
}
