/*
 * Wraps an Android View as a scriptable element: it caches the element's position and size in
 * pixels, builds the view's background from stored color, gradient, border and corner state, loads
 * images from assets, files or URLs, and forwards click, touch, checkbox, editor and focus events
 * to JS callbacks through Yapl. Style setters store state and then call drawBackground, which
 * picks the disabled, pressed or normal look. onTouch redraws the pressed look on ACTION_DOWN and
 * the normal look on ACTION_UP or ACTION_CANCEL. Only the constructors taking a view and a type
 * call configure, which reads both fields and registers this object as the click and touch
 * listener. Positions are written to the view as left and top margins of
 * RelativeLayout.LayoutParams.
 */
package yapl.android.gui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import yapl.android.Yapl;
import yapl.android.api.Ruler;
import yapl.android.image.ImageUtils;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.TypefaceUtils;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplFileManager;
import yapl.js.jscnative.JSCFunction;

/**
 * One instance acts as the listener for every event interface it implements; configure registers
 * it only for clicks and touches.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class YaplElement implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
	public static final int YAPL_ROOT_CONTAINER_ID = 0;
	private static final int DEFAULT_BORDER_COLOR = 0x00000000;
	private static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;
	private static final int DEFAULT_DISIABLED_BACKGROUND_COLOR = 0x00FFFFFF;
	private static final int DEFAULT_BORDER_WIDTH = 0;

	// Sentinel meaning "no color set": drawBackground skips any color or font field holding it, so
	// a real color with exactly this ARGB value is treated as unset.
	private static final int COLOR_RESET = 0xFF000001;
	private static final int DEFAULT_BORDER_RADIUS = 0;
	private static final int DEFAULT_PADDING_BOTTOM = 0;
	private static final int DEFAULT_PADDING_LEFT = 0;
	private static final int DEFAULT_PADDING_RIGHT = 0;
	private static final int DEFAULT_PADDING_TOP = 0;
	private static final GradientDrawable.Orientation DEFAULT_GRADIENT = GradientDrawable.Orientation.TOP_BOTTOM;


	// The flat color and the gradient exclude each other: each setter resets the other to
	// COLOR_RESET, and drawBackground uses the gradient whenever its start color is not the
	// sentinel.
	protected int backgroundColor;
	private int backgroundGradientStartColor;
	private int backgroundGradientEndColor;
	private GradientDrawable.Orientation gradientDirection;

	// On click
	protected int onClickBackgroundColor;
	// Pressed-state gradient; setOnClickBackgroundColor and setOnClickBackgroundGradient clear
	// each other in the same way as the normal-state setters.
	private int onClickBackgroundGradientStartColor;
	private int onClickBackgroundGradientEndColor;
	private GradientDrawable.Orientation onClickGradientDirection;

	// Images swapped by drawBackground: onTouchImage is loaded while pressed and defaultImage
	// otherwise; null means no swap for that state.
	private Uri defaultImage;
	private Uri onTouchImage;

	// Border
	protected int borderWidth;
	private int borderColor;

	// Per-corner radii; drawBackground doubles each value before passing it to setCornerRadii.
	private int topLeftBorderRadius;
	private int topRightBorderRadius;
	private int bottomRightBorderRadius;
	private int bottomLeftBorderRadius;

	protected int paddingTop;
	protected int paddingRight;
	protected int paddingBottom;
	protected int paddingLeft;

	// Padding values from before the latest setPadding call, so only one previous level is kept.
	private int paddingTopBackup;
	private int paddingRightBackup;
	private int paddingBottomBackup;
	private int paddingLeftBackup;

	// When the view is disabled, both gradient ends use this color, overriding the normal and
	// pressed colors.
	private int disabledBGColor;

	// While this is COLOR_RESET, drawBackground leaves the text color of the view untouched.
	private int originalFontColor;
	protected int onClickFontColor;

	private YaplContainer rootContainer;
	private YaplElement parentElement;

	// Cached layout in pixels. It is updated by updateCachedLayout, setLayout and, for width only,
	// setMinWidth, and getLayout reports it without querying the view.
	protected int width;
	protected int height;
	protected int x;
	protected int y;
	// Lower bound on width, used by resizeAccordingToText and setMinWidth.
	private int minWidth;
	private boolean isInTable;

	// Snapshot of the cached layout. toJSON converts each pixel field to dp; if a put throws
	// JSONException, the error is logged and the object is returned holding only the keys put
	// before it.
	public class ElementLayout {
		public int x;
		public int y;
		public int width;
		public int height;

		public JSONObject toJSON() {
			JSONObject dict = new JSONObject();

			try {
				dict.put("x", YAPLUtils.convertPixelsToDp(x));
				dict.put("y", YAPLUtils.convertPixelsToDp(y));
				dict.put("width", YAPLUtils.convertPixelsToDp(width));
				dict.put("height", YAPLUtils.convertPixelsToDp(height));
			} catch (JSONException e) {
				Yapl.logWarning("ElementLayout#toJSON " + e.toString());
			}

			return dict;
		}

		@Override
		public String toString() {
			return (this.toJSON()).toString();
		}
	}

	// Which edge stays fixed when a resize changes width or height.
	public enum AnchorType { NONE, TOP, RIGHT, BOTTOM, LEFT }

	// Null until setAnchorType is called. Any value other than RIGHT or BOTTOM keeps x and y as
	// the left and top origin during a resize.
	private AnchorType horizontalAnchorType;
	private AnchorType verticalAnchorType;

	public View view;

	// JS callbacks. onClick also fires when an edit text gains focus, and onBlur fires when it
	// loses focus or Done is pressed.
	public JSCFunction onClick = null;
	public JSCFunction onBlur = null;
	public JSCFunction onLoad = null;
	public JSCFunction beforeLoad = null;
	public JSCFunction onDonePressCallback = null;

	public String type;
	public int id; // Element id
	public int marginFromKeyboard;
	public YaplElement elementToResizeOnKeyboardOpen;

	// Skips configure, so view and type stay null and no listeners are registered; most methods
	// dereference view without a null check.
	public YaplElement() {}

	public YaplElement(View view, String type) {
		this.view = view;
		this.type = type;

		this.configure();
	}

	// The id is assigned after configure has already run.
	public YaplElement(int id, View view, String type) {
		this(view, type);
		this.id = id;
	}

	// Resets all style state to defaults, registers listeners, sets the regular typeface on text
	// views and draws the first background; view and type must be non-null.
	protected void configure() {
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		backgroundGradientStartColor = COLOR_RESET;
		backgroundGradientEndColor = COLOR_RESET;
		gradientDirection = DEFAULT_GRADIENT;

		onClickBackgroundColor = COLOR_RESET;
		onClickBackgroundGradientStartColor = COLOR_RESET;
		onClickBackgroundGradientEndColor = COLOR_RESET;
		onClickGradientDirection = DEFAULT_GRADIENT;

		borderColor = DEFAULT_BORDER_COLOR;
		borderWidth = DEFAULT_BORDER_WIDTH;
		topLeftBorderRadius = DEFAULT_BORDER_RADIUS;
		topRightBorderRadius = DEFAULT_BORDER_RADIUS;
		bottomRightBorderRadius = DEFAULT_BORDER_RADIUS;
		bottomLeftBorderRadius = DEFAULT_BORDER_RADIUS;
		paddingTop = DEFAULT_PADDING_TOP;
		paddingRight = DEFAULT_PADDING_RIGHT;
		paddingBottom = DEFAULT_PADDING_BOTTOM;
		paddingLeft = DEFAULT_PADDING_LEFT;
		paddingTopBackup = DEFAULT_PADDING_TOP;
		paddingRightBackup = DEFAULT_PADDING_RIGHT;
		paddingBottomBackup = DEFAULT_PADDING_BOTTOM;
		paddingLeftBackup = DEFAULT_PADDING_LEFT;

		disabledBGColor = DEFAULT_DISIABLED_BACKGROUND_COLOR;
		originalFontColor = COLOR_RESET;
		onClickFontColor = COLOR_RESET;

		if (!type.equals("table") && !type.equals("webview") && !type.equals("select")) {		// Tables, web views and selects (an AdapterView takes no click listener) handle their own touch events
			view.setOnClickListener(this);
			view.setOnTouchListener(this);
		}

		// Every text-based view gets the regular typeface and no extra font padding.
		if (view instanceof TextView) {
			((TextView) view).setIncludeFontPadding(false);
			((TextView) view).setTypeface(TypefaceUtils.Companion.getTypefaceRegular());
		}

		// Disable Sound Effects of Click Events
		view.setSoundEffectsEnabled(false);

		// The first draw gives the view a background built from the defaults above, including the
		// zero-width stroke.
		drawBackground();
	}

	// Measure text and return rect with bounds
	private Rect measureTextUsingPaint(TextView textView) {
		String measureText = textView.getText().toString();// get text of the label
		Paint paint = textView.getPaint();                 // get the paint
		Rect textBounds = new Rect();                      // a rect to hold the measured bounds

		paint.getTextBounds(measureText, 0, textView.length(), textBounds);  // measure it

		float textWidth = paint.measureText(measureText);  // includes advance widths
		float textHeight = textBounds.height();

		// The bounds origin is at 0,0 - offset the rect to be centered about that:
		return new Rect(Math.round(textBounds.centerX()-textWidth / 2),
				Math.round(textBounds.centerY()-textHeight / 2),
				Math.round(textWidth),
				Math.round(textHeight));
	}

	// Resizes a TextView element to fit its text plus padding scaled by 1.2. The width never drops
	// below minWidth, and an element anchored RIGHT or BOTTOM keeps that edge in place. Any other
	// view type only logs an alert and keeps its layout.
	public void resizeAccordingToText() {
		if (view == null) return;

		Rect textBound;

		if (view instanceof TextView) {
			TextView textView = (TextView)view;
			textBound = this.measureTextUsingPaint(textView);
		} else {
			Yapl.logAlert("resizeElementAccordingToText doesn't support elements of type '"+this.type+"'");
			return;
		}

		// Example: paddingLeft 10 and paddingRight 10 give round(20 * 1.2) = 24, so a text bound
		// 100 wide asks for width 124 unless minWidth is larger.
		int frameWidth = Math.round((paddingLeft + paddingRight) * 1.2f);
		int frameX = (int)(textBound.left + x);
		int prefferedWidth = textBound.width() + frameWidth;
		int newWidth = Math.max(minWidth, prefferedWidth);

		int frameHeight = Math.round((paddingTop + paddingBottom) * 1.2f);
		int frameY = (int)(textBound.top + y);
		int prefferedHeight = textBound.height() + frameHeight;
		int newHeight = prefferedHeight;

		int newX, newY;

		// Right anchor keeps the right edge fixed. Example: x 50, width 200 and newWidth 124 give
		// newX 126, so the right edge stays at 250.
		if (horizontalAnchorType == AnchorType.RIGHT) {
			newX = x + width - newWidth;
		} else {
			newX = frameX;
		}

		// Bottom anchor keeps the bottom edge fixed in the same way as the right anchor.
		if (verticalAnchorType == AnchorType.BOTTOM) {
			newY = y + height - newHeight;
		} else {
			newY = frameY;
		}

		setLayout(newX, newY, newWidth, newHeight);
	}

	// Returns a new object on each call, built from the cached values, or all zeros when there is
	// no view.
	public ElementLayout getLayout() {
		ElementLayout layout = new ElementLayout();

		if (this.view != null) {
			layout.x = x;
			layout.y = y;
			layout.width = width;
			layout.height = height;

		} else {
			layout.height = 0;
			layout.width = 0;
			layout.y = 0;
			layout.x = 0;
		}

		return layout;
	}

	// Changes only the cached values; the view's layout params are left as they are.
	public void updateCachedLayout(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// Caches the values, then applies them as a RelativeLayout.LayoutParams with margins for
	// position and a matching minimum size.
	public void setLayout(int x, int y, int width, int height) {
		this.updateCachedLayout(x, y, width, height);

		RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(width, height);

		newLayoutParams.leftMargin = x;
		newLayoutParams.topMargin = y;

		view.setLayoutParams(newLayoutParams);
		view.setMinimumWidth(width);
		view.setMinimumHeight(height);

		if (view instanceof ImageView) {
			((ImageView)view).setMaxHeight(height);
			((ImageView)view).setMaxWidth(width);

			// At y == 0 the image switches to CENTER_CROP. loadImageUri reads the scale type to
			// choose its Glide transform, so this call must come before loading for the crop to
			// apply.
			if (y == 0) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	// LEFT and RIGHT set the horizontal anchor. TOP, BOTTOM and NONE all set the vertical anchor,
	// so NONE cannot clear a horizontal anchor.
	public void setAnchorType(AnchorType type) {
		if (type == AnchorType.LEFT || type == AnchorType.RIGHT) {
			horizontalAnchorType = type;
		} else {
			verticalAnchorType = type;
		}
	}

	// Widens the view to at least minWidth and applies new layout params. Example with a RIGHT
	// anchor: x 100, width 80 and minWidth 120 give newWidth 120 and left margin 60.
	public void setMinWidth(int minWidth) {
		if (this.view == null) return;

		this.minWidth = minWidth;
		int newWidth = Math.max(minWidth, width);
		int newX;

		RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(newWidth, height);

		if (horizontalAnchorType == AnchorType.RIGHT) {
			newX = x + width - newWidth;
		} else {
			newX = x;
		}

		newLayoutParams.leftMargin = newX;
		newLayoutParams.topMargin = y;

		view.setLayoutParams(newLayoutParams);
		view.setMinimumWidth(minWidth);
		width = newWidth;
	}

	// Stores the pressed color and clears the pressed gradient; nothing is redrawn because the
	// pressed look is drawn only on touch.
	public void setOnClickBackgroundColor(int color) {
		onClickBackgroundColor = color;

		onClickBackgroundGradientStartColor = COLOR_RESET;
		onClickBackgroundGradientEndColor = COLOR_RESET;
	}

	public void setOnClickFontColor(int color) {
		onClickFontColor = color;
	}

	// Stores the normal text color and applies it at once by redrawing.
	public void setFontColor(int color) {
		originalFontColor = color;

		drawBackground();
	}

	// Stores the pressed gradient and clears the pressed flat color, without redrawing.
	public void setOnClickBackgroundGradient(int startColor, int endColor, GradientDrawable.Orientation gradientDirection) {
		onClickBackgroundColor = COLOR_RESET;

		onClickBackgroundGradientStartColor = startColor;
		onClickBackgroundGradientEndColor = endColor;
		onClickGradientDirection = gradientDirection;
	}

	// Same as the three-argument overload with Glide left enabled for assets.
	public void loadImageUri(Uri uri, String placeholderImageFileName) {
		loadImageUri(uri, placeholderImageFileName, false);
	}

	// Loads into ImageView elements only. A null uri clears the image. An asset uri is decoded to
	// a bitmap on the calling thread unless disableGlide is true, in which case it falls through
	// to the file or URL path. An existing file goes to setImageURI for CircleImageView and to
	// Glide otherwise. Any other uri is loaded by Glide.
	public void loadImageUri(
			Uri uri,
			String placeholderImageFileName,
			boolean disableGlide
	) {
		if (!(view instanceof ImageView)) return;

		ImageView imageView = ((ImageView)view);

		// if Uri is null, clear the image
		if (uri == null) {
			imageView.setImageDrawable(null);
			return;
		}

		// if asset and Glide not disabled.
		if (!disableGlide && YaplFileManager.isAsset(uri)) {
			Bitmap bitmap = ImageUtils.getBitmapFromAssetPath(
				YaplFileManager.getAssetPathFromUri(uri)
			);
			// A failed decode logs an alert and leaves the current image in place.
			if (bitmap == null) {
				Yapl.logAlert("Couldn't load image Uri: " + uri);
				return;
			}
			imageView.setImageBitmap(bitmap);
			return;
		}

		// Existence is checked on the uri's path component only.
		if (YaplFileManager.fileExists(uri.getPath())) {
			// CircleImageView loads local files directly
			if (YaplElement.this.view instanceof CircleImageView) {
				imageView.setImageURI(uri);
			}
			else {
				// We can load from local path with Glide whole URI.
				// Returned drawable goes like this: [Pre-Loaded Image] -> [Loaded Image]
				RequestBuilder<Drawable> requestBuilder = Glide.with(Yapl.getInstance())
					.asDrawable()
					.load(uri);

				// Set transformation
				if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
					requestBuilder.apply(RequestOptions.centerCropTransform());
				} else {
					requestBuilder.apply(RequestOptions.fitCenterTransform());
				}

				// Add Pre-Loaded Image if exists
				if (placeholderImageFileName != null && !YaplFileManager.isLocal(uri)) {
					Drawable placeholder = ImageUtils.getDrawableFromAssetPath(placeholderImageFileName);
					requestBuilder.apply(RequestOptions.placeholderOf(placeholder));
					requestBuilder.apply(RequestOptions.errorOf(placeholder));
				}

				if (YaplElement.this.view instanceof CircleImageView) {
					// No cross-fade for CircleImageView
					requestBuilder.into(imageView);
				}
				else {
					requestBuilder
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(imageView);
				}
			}
		}
		// We need to load resource with URL which can be downloaded later at runtime.
		// Returned drawable goes like this: [Pre-Loaded Image] -> [Loaded Image]
		else
		{
			// The URL branch repeats the Glide setup of the file branch: the same transform
			// choice, placeholder rule and cross-fade rule.
			RequestBuilder<Drawable> requestBuilder = Glide.with(Yapl.getInstance())
				.asDrawable()
				.load(uri);

			// Set transformation
			if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
				requestBuilder.apply(RequestOptions.centerCropTransform());
			} else {
				requestBuilder.apply(RequestOptions.fitCenterTransform());
			}

			// Add Pre-Loaded Image if exists
			if (placeholderImageFileName != null && !YaplFileManager.isLocal(uri)) {
				Drawable placeholder = ImageUtils.getDrawableFromAssetPath(placeholderImageFileName);
				requestBuilder.apply(RequestOptions.placeholderOf(placeholder));
				requestBuilder.apply(RequestOptions.errorOf(placeholder));
			}

			if (YaplElement.this.view instanceof CircleImageView) {
				// No cross-fade for CircleImageView
				requestBuilder.into(imageView);
			}
			else {
				requestBuilder
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(imageView);
			}
		}
	}

	// Stored only; it takes effect on the next drawBackground(true).
	public void setOnTouchImage(Uri newOnTouchImage) {
		onTouchImage = newOnTouchImage;
	}

	// Stored only; it is loaded on the next normal-state draw.
	public void setDefaultImage(Uri newDefaultImage) {
		defaultImage = newDefaultImage;
	}

	// Sets the flat normal color and clears the normal gradient. If no pressed color is set, the
	// pressed color is seeded with this one, so pressing shows no change. A pressed color set
	// earlier is kept.
	public void setBackgroundColor(int color) {
		backgroundColor = color;

		// If no onclick color was set, set one match to the background color
		if (onClickBackgroundColor == COLOR_RESET) {
			onClickBackgroundColor = backgroundColor;
		}

		backgroundGradientStartColor = COLOR_RESET;
		backgroundGradientEndColor = COLOR_RESET;

		drawBackground();
	}

	// The disabled color shows only while the view is disabled and a redraw happens.
	public void setDisabledBackgroundColor(int color) {
		disabledBGColor = color;

		drawBackground();
	}

	// Sets the normal gradient and clears the flat color. The pressed gradient is copied from it
	// only if both pressed gradient ends are unset. A pressed flat color set earlier is then
	// shadowed, because drawBackground checks the pressed gradient first.
	public void setBackgroundGradient(int startColor, int endColor, GradientDrawable.Orientation direction) {
		backgroundColor = COLOR_RESET;

		backgroundGradientStartColor = startColor;
		backgroundGradientEndColor = endColor;
		gradientDirection = direction;

		// If no onclick color was set, set one match to the background color
		if (onClickBackgroundGradientStartColor == COLOR_RESET &&onClickBackgroundGradientEndColor == COLOR_RESET) {
			onClickBackgroundGradientStartColor = startColor;
			onClickBackgroundGradientEndColor = endColor;

			onClickGradientDirection = direction;
		}

		drawBackground();
	}

	// The width and color go straight to GradientDrawable.setStroke on every redraw.
	public void setBorder(int width, int color) {
		borderWidth = width;
		borderColor = color;

		drawBackground();
	}

	public void setBorderRadius(int uniformRadius) {
		this.setBorderRadii(uniformRadius, uniformRadius, uniformRadius, uniformRadius);
	}

	// CircleImageView elements only log a warning and keep their radii; other elements store the
	// radii and redraw.
	public void setBorderRadii(int topLeftBorderRadius, int topRightBorderRadius, int bottomRightBorderRadius, int bottomLeftBorderRadius) {
		if (view instanceof CircleImageView) {
			Yapl.logWarning("Can't set border radius on a circle image.");
			return;
		}

		this.topLeftBorderRadius = topLeftBorderRadius;
		this.topRightBorderRadius = topRightBorderRadius;
		this.bottomRightBorderRadius = bottomRightBorderRadius;
		this.bottomLeftBorderRadius = bottomLeftBorderRadius;

		drawBackground();
	}

	// Saves the current values as backups, then applies the new padding. Calling it twice in a row
	// leaves the first call's values as the backups.
	public void setPadding(int top, int right, int bottom, int left) {
		if (this.view == null) return;

		paddingTopBackup = paddingTop;
		paddingRightBackup = paddingRight;
		paddingBottomBackup = paddingBottom;
		paddingLeftBackup = paddingLeft;

		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		paddingLeft = left;

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	// Passes the other three current values through setPadding, so all four backups are refreshed,
	// not only the bottom one.
	public void setPaddingBottom(int bottom) {
		this.setPadding(this.paddingTop, this.paddingRight, bottom, this.paddingLeft);
	}

	public int getPaddingBottomBackup() {
		return this.paddingBottomBackup;
	}

	// The double is narrowed to the float that View.setAlpha takes.
	public void setAlpha(double alpha) {
		this.view.setAlpha((float)alpha);
	}

	public double getAlpha() {
		return (double) this.view.getAlpha();
	}

	// Color priority is: disabled color, then pressed gradient, pressed color, normal gradient,
	// normal color while pressed, then normal gradient and normal color otherwise. The disabled
	// state uses DEFAULT_GRADIENT and the original font color. Images are reloaded on every call,
	// including redraws caused by style setters.
	protected void drawBackground(boolean onClick) {
		if (this.view == null) return;

		// Swap image for the touch state
		if (onTouchImage != null && onClick) {
			loadImageUri(onTouchImage, null);
		} else if (defaultImage != null && !onClick) {
			loadImageUri(defaultImage, null);
		}

		int drawableColorStart;
		int drawableColorEnd;
		GradientDrawable.Orientation orientationDirectionToUse = DEFAULT_GRADIENT;
		int fontColor = originalFontColor;

		// Equal start and end colors produce a flat fill.
		if (!view.isEnabled()) {
			drawableColorStart = disabledBGColor;
			drawableColorEnd = drawableColorStart;
		} else if (onClick) {
			if (onClickBackgroundGradientStartColor != COLOR_RESET) {
				drawableColorStart = onClickBackgroundGradientStartColor;
				drawableColorEnd = onClickBackgroundGradientEndColor;

			} else if (onClickBackgroundColor != COLOR_RESET) {
				drawableColorStart = onClickBackgroundColor;
				drawableColorEnd = onClickBackgroundColor;

			} else {
				if (backgroundGradientStartColor != COLOR_RESET) {
					drawableColorStart = backgroundGradientStartColor;
					drawableColorEnd = backgroundGradientEndColor;
				} else {
					drawableColorStart = backgroundColor;
					drawableColorEnd = backgroundColor;
				}
			}

			orientationDirectionToUse = onClickGradientDirection;

			if (onClickFontColor != COLOR_RESET) {
				fontColor = onClickFontColor;
			}
		} else {
			if (backgroundGradientStartColor != COLOR_RESET) {
				drawableColorStart = backgroundGradientStartColor;
				drawableColorEnd = backgroundGradientEndColor;
			} else {
				drawableColorStart = backgroundColor;
				drawableColorEnd = backgroundColor;
			}

			orientationDirectionToUse = gradientDirection;
		}

		// A flat color is drawn as a two-stop gradient with identical stops.
		GradientDrawable backgroundDrawable = new GradientDrawable(
				orientationDirectionToUse,
				new int[] {drawableColorStart,drawableColorEnd}
		);

		backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		backgroundDrawable.setStroke(borderWidth, borderColor);

		// setCornerRadii takes an x and y radius per corner in the order top-left, top-right,
		// bottom-right, bottom-left, so there are two entries for each corner.
		float[] radii = new float[]{
				this.topLeftBorderRadius * 2, this.topLeftBorderRadius * 2,
				this.topRightBorderRadius * 2, this.topRightBorderRadius * 2,
				this.bottomRightBorderRadius * 2, this.bottomRightBorderRadius * 2,
				this.bottomLeftBorderRadius * 2, this.bottomLeftBorderRadius * 2
		};

		backgroundDrawable.setCornerRadii(radii);

		// A new drawable replaces the whole background on each draw.
		view.setBackgroundDrawable(backgroundDrawable);

		// The text color changes only when a non-sentinel color is chosen; otherwise the current
		// text color stays.
		if (fontColor != COLOR_RESET && view instanceof TextView) {
			((TextView) view).setTextColor(fontColor);
		}
	}

	public void drawBackground() {
		this.drawBackground(false);
	}

	// Enabled EditTexts return early. Other views, except Ruler, clear the focus of an edit text
	// and hide the keyboard, then run the JS onClick. The callback is posted when focus was
	// dropped, so it queues behind work posted during the focus change.
	@Override
	public void onClick(View v) {
		if (view instanceof EditText && view.isEnabled()) {
			return;
		}

		boolean wasFocusBlurred = false;
		Yapl.logInfo("Element " + this.id + " (" + this.type + ") clicked");

		if (!(view instanceof Ruler)) {
			if (!view.isFocusableInTouchMode()) {
				View currentFocusedView = Yapl.getActivity().getCurrentFocus();

				// Blur a focused text field before handling the click
				if (currentFocusedView instanceof EditText) {
					final View focusedView = currentFocusedView;
					// Making the field unfocusable drops its focus. The posted runnable restores
					// focusability, including in touch mode, so the field can be focused again.
					focusedView.setFocusable(false);
					focusedView.post(new Runnable() {
						@Override
						public void run() {
							focusedView.setFocusable(true);
							focusedView.setFocusableInTouchMode(true);
						}
					});

					wasFocusBlurred = true;
				}
			}

			// The keyboard is hidden for every non-Ruler click, whether or not a field had focus.
			KeyboardUtils.hideKeyboard(v);
		}

		if (this.onClick != null) {
			if (wasFocusBlurred) {
				this.view.post(new Runnable() {
					@Override
					public void run() {
						Yapl.callJSFunction(YaplElement.this.onClick);
					}
				});
			} else {
				Yapl.callJSFunction(this.onClick);
			}

		} else {
			Yapl.logInfo("YaplElement - onClick detected but no callback attached [type='" + this.type + "']");
		}
	}

	// Returns false so the touch is not consumed and onClick still fires. For type
	// "scrollableimage", onClick is called with the element id on both ACTION_UP and
	// ACTION_CANCEL.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.drawBackground(true);
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			YAPLUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					YaplElement.this.drawBackground(false);
				}
			});

			if (this.type.equals("scrollableimage")) {
				if (this.onClick != null) {
					Object[] args = new Object[1];
					args[0] = this.id;

					Yapl.js_call(this.onClick, args);
				}
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.onClick(buttonView);
	}

	public void setOnDonePressCallback(JSCFunction onDonePress) {
		this.onDonePressCallback = onDonePress;
	}

	// Handles only IME_ACTION_DONE: hides the keyboard, calls onBlur, then calls the done callback
	// with no arguments, and returns true to consume the action. Other actions return false so
	// default handling runs.
	@Override
	public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			View currentFocusedView = Yapl.getActivity().getCurrentFocus();

			if (currentFocusedView != null) {
				KeyboardUtils.hideKeyboard(currentFocusedView);
			}

			Object[] args = new Object[0];
			Yapl.callJSFunction(this.onBlur);
			Yapl.js_call(this.onDonePressCallback, args);

			return true;
		}

		return false;
	}

	// Casts view to EditText, so it must only be registered on edit text elements. The JS callback
	// is posted: onClick on gaining focus and onBlur on losing it. On gain, the text is selected
	// at once and selected again in a second runOnUiThread call given 100.
	@Override
	public void onFocusChange (final View v, final boolean hasFocus) {
		final EditText editText = (EditText)this.view;
		Yapl.logInfo("Element " + this.id + " (" + this.type + ") focus changed. hasFocus - " +  hasFocus);

		editText.post(new Runnable() {
			@Override
			public void run() {
				Yapl.callJSFunction(hasFocus ? YaplElement.this.onClick : YaplElement.this.onBlur);
			}
		});

		if (hasFocus) {
			YAPLUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					editText.requestFocusFromTouch();
					editText.requestFocus();
					editText.selectAll();

					YAPLUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							editText.selectAll();
						}
					}, 100);
				}
			});
		}
	}

	// false means INVISIBLE, so the view keeps its layout space.
	public void setVisibility(Boolean visible) {
		this.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOnClick(JSCFunction f) {
		this.onClick = f;
	}

	// Clears only onBlur, then removes the view through the parent container's removeElement or
	// directly from the parent's view as a ViewGroup; parentElement must be set.
	public void destroy() {
		this.onBlur = null;

		if (parentElement instanceof YaplContainer) {
			((YaplContainer)parentElement).removeElement(this);
		} else {
			((ViewGroup)parentElement.view).removeView(this.view);
		}
	}

	// DialogView text is set through a static call. A checkbox element sets the label of the first
	// child of its LinearLayout. An EditText gets the text as its hint. Any other view that is not
	// a TextView logs an alert.
	public void setText(String text) {
		if (this.view instanceof DialogView) {
			DialogView.setText(text);
		} else {
			if (this.view instanceof LinearLayout && this.type.equalsIgnoreCase("checkbox")) {
				CompoundButton checkBox = (CompoundButton) ((LinearLayout)this.view).getChildAt(0);
				if (checkBox != null) {
					checkBox.setText(text);
				}
			} else if (this.view instanceof TextView) {
				if (this.view instanceof EditText) {
					((EditText)this.view).setHint(text);
				}
				else {
					((TextView) this.view).setText(text);
				}
			} else {
				Yapl.logAlert("Can't set text on a " + this.type);
			}
		}
	}

	public YaplContainer getRootContainer() {
		return rootContainer;
	}

	public void setRootContainer(YaplContainer rootContainer) {
		this.rootContainer = rootContainer;
	}

	public YaplElement getParentElement() {
		return this.parentElement;
	}

	public void setParentElement(YaplElement parentElement) {
		this.parentElement = parentElement;
	}

	// Does not redraw, so the disabled color appears only on the next drawBackground.
	public void setEnabled(boolean enabled) {
		this.view.setEnabled(enabled);
	}

	public boolean getIsInTable() {
		return isInTable;
	}

	public void setIsInTable(boolean isInTable) {
		this.isInTable = isInTable;
	}

	// Requires an EditText. Every onTextChanged calls the callback with no arguments, and each
	// call to this method adds another watcher.
	public void addTextChangeListener(final JSCFunction callback) {
		final EditText editText = (EditText)this.view;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Yapl.callJSFunction(callback);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});
	}

	// Decided by the type string alone.
	public boolean isEditableText() {
		return this.type.equals("input") || this.type.equals("textview");
	}

	// && binds tighter than ||, so the result is a scroll container or a table. The cast assumes
	// an element of type "container" is a YaplContainer.
	public boolean isScrollable() {
		return this.type.equals("container") && ((YaplContainer)this).getContainerType() == YaplContainer.ContainerType.SCROLL || this.type.equals("table");
	}

	// Numeric codes 0, 1 and 2. fromInt maps any other number to NONE, and isValidCapitalization
	// checks the 0 to 2 range.
	public enum YaplCapitalization {
		NONE(0),
		WORDS(1),
		SENTENCES(2);

		private int numVal;

		private YaplCapitalization(int capitalizeInt) {
			this.numVal = capitalizeInt;
		}

		public static YaplCapitalization fromInt(int n) {
			if (n == WORDS.numVal) {
				return WORDS;
			}
			if (n == SENTENCES.numVal) {
				return SENTENCES;
			}

			return NONE;
		}

		public static boolean isValidCapitalization(int capitalizeInt) {
			return capitalizeInt >= 0 && capitalizeInt <= 2;
		}
	}

	// Keeps the other input type bits and changes only the word and sentence capitalization flags:
	// NONE clears both, and WORDS or SENTENCES clears the other flag and sets its own.
	public void setCapitalization(YaplCapitalization capitalization) {
		EditText editText = (EditText) this.view;

		int newFlag = 0;
		int flags = editText.getInputType();

		switch (capitalization) {
			case NONE:
				flags &= ~InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				flags &= ~InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				editText.setInputType(flags);
				break;

			case WORDS:
				flags &= ~InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				newFlag = InputType.TYPE_TEXT_FLAG_CAP_WORDS;

				editText.setInputType(flags | newFlag);
				break;

			case SENTENCES:
				flags &= ~InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				newFlag = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

				editText.setInputType(flags | newFlag);
				break;
		}
	}
}
