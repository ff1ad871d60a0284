// Stand-in for Google's User Messaging Platform (not served by any registry here): consent is never required.
package com.google.android.ump;

public class FormError {
}
