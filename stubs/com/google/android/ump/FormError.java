// Plain stand-in for the UMP consent SDK: a form or update error (the stand-in reports none).
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
