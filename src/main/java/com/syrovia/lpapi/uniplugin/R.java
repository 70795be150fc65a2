package com.syrovia.lpapi.uniplugin;

public final class R {
    private R() {
    }
}
