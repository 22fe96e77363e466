/*
 * Start button handler: like the menu's item 0, it hides the button and the menu item, then runs
 * the activity's current step.
 */
package com.quavivio.lingqian.sms;

import android.view.View;

class StartImportClickListener implements View.OnClickListener
{
  final SmsImportActivity activity;

  StartImportClickListener(SmsImportActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    activity.start_import_btn_layout.setVisibility(View.INVISIBLE);
    activity.import_menu_item.setVisible(false);
    activity.run_step(activity.current_step);
  }
}
