package com.fenvorio.android.ui.screens

// Default content type for feed rows: every row gets null.
internal val NoContentType: (Any) -> Nothing? = { null }
