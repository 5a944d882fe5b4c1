/*
 * Member-less marker annotation, kept only in source and restricted to the library group.
 */
package com.welralio.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@android.support.annotation.RestrictTo(android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP)
public @interface LibraryGroup {
}
