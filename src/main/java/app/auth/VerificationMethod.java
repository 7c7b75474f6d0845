/*
 * Mutable description of one verification option, holding name, info text, priority and timeout,
 * and compared by value across all four.
 */
package app.auth;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationMethod {
   public int priority;
   public int timeout;
   public String name;
   public String info;

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("VerificationMethods(info=");
      builder.append(this.info);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", timeout=");
      builder.append(this.timeout);
      builder.append(", name=");
      return HashUtils.appendEnd(builder, this.name, ')');
   }

   @Override
   public int hashCode() {
      // info and name must be non-null. Example: info "a" (hash 97), priority 1, timeout 2 and
      // name "b" (hash 98) give ((97*31+1)*31+2)*31+98 = 2890848.
      return ((this.info.hashCode() * 31 + this.priority) * 31 + this.timeout) * 31 + this.name.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof VerificationMethod)) {
         return false;
      } else {
         // Fields are checked in the same order they are hashed, and any single difference returns
         // false.
         VerificationMethod other = (VerificationMethod)o;
         if(!Intrinsics.areEqual(this.info, other.info)) {
            return false;
         } else if(this.priority != other.priority) {
            return false;
         } else if(this.timeout != other.timeout) {
            return false;
         } else {
            return Intrinsics.areEqual(this.name, other.name);
         }
      }
   }
}
