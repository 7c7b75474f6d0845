/*
 * Mutable record of one sign-in session: the session id, login, remember hash, chosen verification
 * method and two flags. CodeCheckRunnable reads sid before a code check and may overwrite both sid
 * and canSkipPassword from the reply, so one instance is shared and changed in place across steps.
 * Value equality covers all six fields.
 */
package app.auth;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AuthInfo {
   public boolean canSkipPassword;
   public String sid;
   public String login;
   public String rememberHash;
   public String verificationMethod;
   public boolean hasAnotherVerificationMethods;

   // Other names the sign-in code uses for the two flags.
   public boolean getHasOtherMethods() { return hasAnotherVerificationMethods; }
   public void setHasOtherMethods(boolean value) { hasAnotherVerificationMethods = value; }
   public boolean getConfirmed() { return canSkipPassword; }
   public void setConfirmed(boolean value) { canSkipPassword = value; }

   @Override
   public String toString() {
      return "AuthInfo(sid=" + this.sid + ", login=" + this.login + ", remember_hash=" + this.rememberHash + ", has_another_verification_methods=" + this.hasAnotherVerificationMethods + ", verification_method=" + this.verificationMethod + ", can_skip_password=" + this.canSkipPassword + ")";
   }

   @Override
   public int hashCode() {
      // Chains the fields with multiplier 31 starting from sid, so sid must be non-null here even
      // though equals accepts a null sid; each flag adds 1231 for true and 1237 for false, the
      // values Boolean.hashCode uses.
      return HashUtils.combineHash(this.verificationMethod, (HashUtils.combineHash(this.rememberHash, HashUtils.combineHash(this.login, this.sid.hashCode() * 31, 31), 31) + (this.hasAnotherVerificationMethods ? 1231 : 1237)) * 31, 31) + (this.canSkipPassword ? 1231 : 1237);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof AuthInfo)) {
         return false;
      } else {
         AuthInfo other = (AuthInfo)o;
         if(!Intrinsics.areEqual(this.sid, other.sid)) {
            return false;
         } else if(!Intrinsics.areEqual(this.login, other.login)) {
            return false;
         } else if(!Intrinsics.areEqual(this.rememberHash, other.rememberHash)) {
            return false;
         } else if(this.hasAnotherVerificationMethods != other.hasAnotherVerificationMethods) {
            return false;
         } else if(!Intrinsics.areEqual(this.verificationMethod, other.verificationMethod)) {
            return false;
         } else {
            return this.canSkipPassword == other.canSkipPassword;
         }
      }
   }
}
