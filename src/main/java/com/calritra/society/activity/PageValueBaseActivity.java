package com.calritra.society.activity;

import com.synelio.base.widget.PageBaseActivity;

/**
 * Base of the app's pages that need none of SocietyBaseActivity's dialogs, views or receivers.
 */
public abstract class PageValueBaseActivity extends PageBaseActivity {
}
