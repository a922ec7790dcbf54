package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel

/**
 * The view model the feed pages share through their provider and hand to each list item; its
 * callers use no member of it yet.
 */
class CommonViewModel : ViewModel()
