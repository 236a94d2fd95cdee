/*
 * Dialog button listener that stores a TabsMainPage but takes no action when a button is clicked.
 */
package app.dialog;

import android.content.DialogInterface;

import delta.anime.wallpapers.exhibit.page.TabsMainPage;

public class DialogClickListener implements DialogInterface.OnClickListener {
	public final TabsMainPage mainPage;

	public DialogClickListener(TabsMainPage mainPage) {
		this.mainPage = mainPage;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// No action on click
	}
}
