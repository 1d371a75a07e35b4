/*
 * Styles text inside <code> tags with a bold font and a rounded background during Html parsing. On
 * the opening tag it drops zero-width marker spans at the current end of the output. On the
 * closing tag it finds the latest marker and applies real spans from that marker to the end.
 */
package yapl.android.misc;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import androidx.core.content.res.ResourcesCompat;

import org.me.mobiexpensifyg.R;
import org.xml.sax.XMLReader;

import yapl.android.Yapl;

public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("code")) {
            Typeface lantalixBold = ResourcesCompat.getFont(Yapl.getActivity(), R.font.lantalix_neue_bold);
            if (opening) {
                // The <code> start tag has been found:
                output.setSpan(new CustomTypefaceSpan(lantalixBold), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
                output.setSpan(new RoundedBackgroundSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                // The </code> tag has been found:
                Object lastRounded = getLast(output, RoundedBackgroundSpan.class);
                // The marker's start is where the code text began.
                int start = output.getSpanStart(lastRounded);
                output.setSpan(new CustomTypefaceSpan(lantalixBold), start, output.length(), 0);
                // Flags of 0 mean these finished spans are not SPAN_MARK_MARK, so getLast never
                // mistakes them for open markers.
                output.setSpan(new RoundedBackgroundSpan(), start, output.length(), 0);
            }
        }
    }

    /**
     * Scans spans of the given kind from the last to the first and returns the first one still
     * flagged SPAN_MARK_MARK, which is the most recent opening marker. Returns null when there is
     * none.
     */
    private Object getLast(Editable text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        } else {
            for(int i = objs.length;i>0;i--) {
                if(text.getSpanFlags(objs[i-1])==Spannable.SPAN_MARK_MARK) {
                    return objs[i-1];
                }
            }
            return null;
        }
    }
}
