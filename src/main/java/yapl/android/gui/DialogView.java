/*
 * Keeps the text of a blocking progress dialog in a static field. getDialog builds and shows a
 * non-cancelable, indeterminate MaterialDialog with that text. setText stores new text and, when
 * YaplActivityBase.getDialog returns a non-null dialog, pushes the text into it with the regular
 * typeface.
 */
package yapl.android.gui;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.misc.TypefaceUtils;

public class DialogView extends View {

	private static String text;

	public DialogView(Context context) {
		super(context);
	}

	public static MaterialDialog getDialog() {
		Yapl.logInfo("Creating dialog object");
		return new MaterialDialog.Builder(Yapl.getActivity())
				.content(getText())
				.progress(true, 0)
				.cancelable(false)
				.widgetColorRes(R.color.brand_green)
				.theme(Theme.LIGHT)
				.show();
	}

	/**
	 * The text is stored even when no dialog is open, so a later getDialog call shows it.
	 */
	public static void setText(final String text) {
		DialogView.text = text;
		MaterialDialog materialDialog = (MaterialDialog) YaplActivityBase.getDialog();
		if (materialDialog != null) {
			materialDialog.setContent(text);
			materialDialog.setTypeface(materialDialog.getContentView(), TypefaceUtils.Companion.getTypefaceRegular());
		}
	}

	public static String getText(){
		return text;
	}
}
