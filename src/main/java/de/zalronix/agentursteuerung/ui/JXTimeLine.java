/*
 * Draws one day as a horizontal strip in JavaFX, mapping 1440 minutes across the pane width. Each
 * TimeSpan of each TMRoutingData becomes a coloured rectangle. A click selects a rectangle or
 * creates a 10-minute span for the selected routing data. Hovering near a selected rectangle's
 * edge arms a resize, and dragging moves that edge in 10-minute steps. linkTimeLineRecs then
 * merges or crops overlapping spans. A small panel at the top holds editable from/until fields,
 * and a right click opens a popup listing all spans of that routing data. The mouse handlers share
 * the editRectangle, editLeft/editRight, topControls and warning fields.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.effect.InnerShadow;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.stage.Popup;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

/**
 * Keeps one TimeLineRectangle per span in rectangles. The pane's children are rebuilt from that
 * list by setRecsOnLine, then the tick marks from buildMetrics are added, then the top panel.
 */
public class JXTimeLine extends Pane {

	/**
	 * Model list, replaced by setTMRoutingData and read by createRecs whenever the pane is
	 * resized.
	 */
	private List<TMRoutingData> data = new ArrayList<TMRoutingData>();
	/**
	 * Routing data that receives a span created by clicking an empty area. The click handler reads
	 * its colour and times list, so it must be set before such a click.
	 */
	private TMRoutingData selectedData;
	/**
	 * Snap step in minutes: pxInGirdLeftMin rounds down to a multiple of it, and pxInGirdRightMin
	 * rounds up to the next one.
	 */
	private final int grid = 10;
	/**
	 * List order decides hit priority, because getRec returns the first rectangle containing the
	 * point.
	 */
	private final List<TimeLineRectangle> rectangles = new ArrayList<TimeLineRectangle>();
	/**
	 * Height given to every rectangle. It is updated by the height listener before the rectangles
	 * are rebuilt.
	 */
	private double height;
	/**
	 * Set when a click selects or creates a rectangle and reset at the end of the same handler.
	 * Inside one click it keeps the create branch from running after the select branch.
	 */
	private boolean edit = false;
	/**
	 * Currently selected rectangle. It is the target of edge dragging, the top panel fields and
	 * linkTimeLineRecs.
	 */
	private TimeLineRectangle editRectangle;
	/**
	 * Width in pixels of the grab zone at each end of the selected rectangle.
	 */
	private final double editRange = 5;
	/**
	 * editLeft and editRight are armed by setEditCursor while the mouse is in an edge zone. The
	 * drag handler reads them to know which edge to move, and linkTimeLineRecs reads them to know
	 * which direction the span grew.
	 */
	private boolean editLeft = false;
	private boolean editRight = false;
	/**
	 * Popup with the list of times. While it is showing, clicks on the pane are ignored.
	 */
	private Popup controls;
	/**
	 * Panel with the from/until fields. It is set to null by the shrink animation once it has been
	 * hidden.
	 */
	private StackPane topControls;
	/**
	 * When true, clicks are handled even while a field holds an invalid time.
	 */
	private boolean closeControlsWithWarning = false;
	/**
	 * True while a top-panel field holds a time that failed checkTime. It also stops the popup
	 * from auto-hiding.
	 */
	private boolean warning = false;
	/**
	 * When true, every mouse handler returns at once.
	 */
	private boolean disableUsage = false;

	public JXTimeLine() {
		// At construction the pane usually has no size yet; the height listener overwrites this
		// value once layout happens.
		this.height = this.getHeight();
		setDefaultEffect();
		this.setStyle("-fx-background-color: lightgray");
		// The click either selects the rectangle under the mouse or creates a new span, then
		// redraws and decides how the top panel appears.
		this.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				if (disableUsage) {
					return;
				}
				// A pending invalid time blocks clicks unless closeControlsWithWarning allows
				// them.
				if (!closeControlsWithWarning) {
					if (warning) {
						return;
					}
				}
				// Stays true unless the click hits the rectangle already selected. It chooses
				// between closing and reopening the panel with animation, or rebuilding it in
				// place.
				boolean recChanged = true;
				if ((controls != null) && controls.isShowing()) {
					return;
				} else {
					setDefaultEffect();
					// Returns the first rectangle whose bounds, edges included, contain the point,
					// or null.
					TimeLineRectangle onMouseRec = getRec(event.getX(), event.getY());
					if ((onMouseRec != null) && onMouseRec.equals(editRectangle)) {
						recChanged = false;
					}
					// The old selection loses its shadow unless an edge is armed, because then the
					// click belongs to a resize of that rectangle.
					if ((editRectangle != null) && !editLeft && !editRight) {
						editRectangle.getRectangle().setEffect(null);
					}
					// Select branch: the hit rectangle gets a black inner shadow and its plain
					// fill back, clearing any hover stroke or edge gradient.
					if ((onMouseRec != null) && !edit) {
						editRectangle = onMouseRec;
						final InnerShadow innerShadow = new InnerShadow();
						innerShadow.setColor(Color.BLACK);
						onMouseRec.getRectangle().setEffect(innerShadow);
						edit = true;
						if (event.getButton() == MouseButton.SECONDARY) {
							showTimeList(editRectangle);
						}
						editRectangle.getRectangle().setFill(Color.web(editRectangle.getTMRoutingData().getColor()));
						editRectangle.getRectangle().setStroke(null);
					}
					// Create branch: runs only for a click on empty space with no armed edge. With
					// a pane 1440 px wide, a click at x 123 gives minute 123, so from snaps down
					// to 120 (02:00) and until up to 130 (02:10).
					if ((onMouseRec == null) && !edit && !editLeft && !editRight) {
						final TimeLineRectangle newRectangle = new TimeLineRectangle();
						final TimeSpan tl = getTimeSpan(event.getX(), 0);
						final Rectangle rec = new Rectangle();
						rec.setX(getStartForTime(tl));
						rec.setY(0);
						rec.setHeight(height);
						rec.setWidth(getPxForTime(tl));

						rec.setFill(Color.web(selectedData.getColor()));

						newRectangle.setRectangle(rec);
						newRectangle.setTimeSpan(tl);
						newRectangle.setTMRoutingData(selectedData);
						// The span is added to the model list as well, so createRecs rebuilds it
						// after a resize.
						selectedData.getTimes().add(tl);
						rectangles.add(newRectangle);
						editRectangle = newRectangle;
						edit = true;
						if (event.getButton() == MouseButton.SECONDARY) {
							showTimeList(editRectangle);
						}
						editRectangle.getRectangle()
								.setFill(Color.web(editRectangle.getTMRoutingData().getColor()));
						editRectangle.getRectangle().setStroke(null);
					}
					// Cleared so that the next click can select or create again.
					edit = false;
					// This clears all children, which removes the top panel; updateRecs then adds
					// it back last so it draws above the rectangles.
					updateRecs();
					// A click elsewhere shrinks the open panel. Its finish handler reopens the
					// panel for the new editRectangle.
					if ((topControls != null) && (topControls.getPrefHeight() > 0) && recChanged) {
						hideTopControls();
					}
					// A click on the same rectangle rebuilds the panel at full height without
					// animation, so the fields show current times.
					if ((topControls != null) && !recChanged) {
						createTopControls(editRectangle);
						showTopControls(false);
					}
					// First use: builds the panel and grows it from height 0. If editRectangle is
					// still null, createTopControls does nothing and topControls stays null.
					if (topControls == null) {
						createTopControls(editRectangle);
						showTopControls(true);
					}
				}
			}
		});
		// Dragging moves whichever edge setEditCursor armed, then refreshes the panel fields on
		// every drag event.
		this.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				if (disableUsage) {
					return;
				}
				if (editRight) {
					// The width becomes mouse x minus rectangle x, so a rectangle at x 100 with
					// width 40 and the mouse at 160 gives 60. The check stops the update once the
					// mouse is left of the span's start, so the end never comes before it.
					double width = getPxForTime(editRectangle.getTimeSpan());
					width = width + (event.getX() - (editRectangle.getRectangle().getX() + width));
					if (width >= 0) {
						setTimeSpanEnd(editRectangle, width);
					}
					// updateRecs is needed because setTimeSpanEnd may remove rectangles through
					// linkTimeLineRecs, and the children list must match the rectangles list.
					updateRecs();
				}

				if (editLeft) {
					// The start moves only while its snapped minute stays before the span's end.
					final double width = getPxForTime(editRectangle.getTimeSpan());
					if (pxInGirdLeftMin(event.getX()) < pxInMin(editRectangle.getRectangle().getX() + width)) {
						setTimeSpanStart(editRectangle, event.getX());
					}
					updateRecs();
				}
				// A new panel is built each time so its fields show the times while dragging; it
				// is shown at full height without animation.
				createTopControls(editRectangle);
				showTopControls(false);
			}
		});
		// Moving the mouse arms or disarms the edges of the selected rectangle and highlights any
		// other rectangle under the pointer.
		this.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				if (disableUsage) {
					return;
				}
				if (editRectangle != null) {
					setEditCursor(editRectangle, event.getX(), event.getY());
				}
				final TimeLineRectangle rec = getRec(event.getX(), event.getY());
				if ((rec != null) && !rec.equals(editRectangle)) {
					final Color color = Color.web(rec.getTMRoutingData().getColor());
					// deriveColor keeps the hue, scales saturation by 0.8 and brightness by 1.2,
					// giving a lighter fill; the base colour is used as the outline.
					final Color hover = color.deriveColor(1.0, 0.8, 1.2, 1.0);
					rec.getRectangle().setFill(hover);
					rec.getRectangle().setStroke(color);
				}
				// Over empty space every rectangle, the selected one included, gets its plain fill
				// back, which also clears an edge gradient.
				if (rec == null) {
					for (final TimeLineRectangle r : rectangles) {
						r.getRectangle().setFill(Color.web(r.getTMRoutingData().getColor()));
						r.getRectangle().setStroke(null);
					}
				}
			}
		});
		// Every pixel position is width/1440 times a minute count, so a width change rebuilds all
		// rectangles and ticks.
		this.widthProperty().addListener(new ChangeListener() {
			@Override
			public void changed(final ObservableValue observable, final Object oldValue, final Object newValue) {
				createRecs();
				setRecsOnLine();
				buildMetrics();
			}
		});
		// The field is stored first because createRecs reads it for the rectangle height.
		this.heightProperty().addListener(new ChangeListener() {
			@Override
			public void changed(final ObservableValue observable, final Object oldValue, final Object newValue) {
				height = (Double) newValue;
				createRecs();
				setRecsOnLine();
				buildMetrics();
			}
		});
	}

	/**
	 * Edge zones run editRange px inward from each end. For x 100 and width 40, the left zone is
	 * 100..105 and the right zone 135..140. Entering a zone plays the matching "In" gradient once,
	 * since the flag blocks replays on later moves; leaving it plays the "Out" gradient. The
	 * cursor is reset first so it goes back to default outside both zones. Under 10 px wide both
	 * zones overlap, both flags arm, and the east cursor wins because it is set last.
	 */
	private void setEditCursor(final TimeLineRectangle rec, final double x, final double y) {
		final double recX = rec.getRectangle().getX();
		final double recY = rec.getRectangle().getY();
		final double recWidth = rec.getRectangle().getWidth();
		final double recHeight = rec.getRectangle().getHeight();
		setCursor(Cursor.DEFAULT);

		if ((y >= recY) && (y <= (recY + recHeight)) && (x >= recX) && (x <= (recX + editRange))) {
			if (!editLeft) {
				final ColorTransitionForEditLeftIn transition = new ColorTransitionForEditLeftIn(rec);
				transition.play();
				editLeft = true;
			}
			setCursor(Cursor.W_RESIZE);
		} else {
			if (editLeft) {
				final ColorTransitionForEditLeftOut transition = new ColorTransitionForEditLeftOut(rec);
				transition.play();
				editLeft = false;
			}
		}

		if ((y >= recY) && (y <= (recY + recHeight)) && (x >= ((recX + recWidth) - editRange))
				&& (x <= (recX + recWidth))) {
			if (!editRight) {
				final ColorTransitionForEditRightIn transition = new ColorTransitionForEditRightIn(rec);
				transition.play();
				editRight = true;
			}
			setCursor(Cursor.E_RESIZE);
		} else {
			if (editRight) {
				final ColorTransitionForEditRightOut transition = new ColorTransitionForEditRightOut(rec);
				transition.play();
				editRight = false;
			}
		}
	}

	public boolean getCloseControlsWithWarning() {
		return closeControlsWithWarning;
	}

	public void setCloseControlsWithWarning(final boolean closeControlsWithWarning) {
		this.closeControlsWithWarning = closeControlsWithWarning;
	}

	/**
	 * Soft dark inner shadow on the whole pane. The click handler reapplies it each time,
	 * replacing the blur left by the popup fade.
	 */
	private void setDefaultEffect() {
		final InnerShadow innerShadow = new InnerShadow();
		innerShadow.setBlurType(BlurType.THREE_PASS_BOX);
		innerShadow.setChoke(0.0);
		innerShadow.setWidth(50);
		innerShadow.setColor(Color.web("#000000", 0.4));
		this.setEffect(innerShadow);
	}

	/**
	 * Shrinks the top panel to 0 with openAtFinished false, so its finish handler hides it and
	 * sets topControls to null.
	 */
	private void resetView() {
		if (topControls != null) {
			this.startShrinkHeightTransition(topControls, false);
		}

	}

	/**
	 * Plays the 200 ms fade on the pane; the popup's hiding handler calls it.
	 */
	private void hideControls() {
		final ControlTransitionOut out = new ControlTransitionOut(this);
		out.play();
	}

	/**
	 * Disabling also closes the top panel; enabling changes only the flag.
	 */
	public void setDisableUsage(final boolean disableUsage) {
		this.disableUsage = disableUsage;
		if (disableUsage) {
			resetView();
		}
	}

	public boolean getDisableUsage() {
		return disableUsage;
	}

	/**
	 * Lists every span of the rectangle's routing data, sorted by start, in columns 120 px wide.
	 * Rows per column are getHeight()/30, and columns are the span count divided by rows, rounded,
	 * at least 1. With height 90 and 7 spans that is 3 rows and round(2.33) = 2 columns. The pane
	 * fades out first, and the popup opens when the fade finishes.
	 */
	private void showTimeList(final TimeLineRectangle rec) {
		int column;
		// This local shadows the field: the popup card is 20 px shorter than the pane.
		final double height = getHeight() - 20;
		// at least one row and one column, otherwise the list loop below never advances
		final int heightSplits = Math.max(1, (int) (getHeight() / 30));
		final long widthSplits = Math.max(1L,
				Math.round((double) rec.getTMRoutingData().getTimes().size() / heightSplits));
		final int width = (int) (widthSplits * 120);
		controls = new Popup();
		controls.setAutoHide(true);
		controls.setHideOnEscape(true);
		controls.setAutoFix(true);
		// Places the popup at the scene's top-left corner in screen coordinates: the window
		// position plus the scene offset inside it.
		controls.setX(rec.getRectangle().getScene().getX() + rec.getRectangle().getScene().getWindow().getX());
		controls.setY(rec.getRectangle().getScene().getY() + rec.getRectangle().getScene().getWindow().getY());
		controls.setWidth(getWidth());
		controls.setHeight(getHeight());
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		final HBox contentPane = new HBox();
		contentPane.setAlignment(Pos.CENTER);
		contentPane.setMinSize(getWidth(), getHeight());
		final StackPane stack = new StackPane();
		stack.setAlignment(Pos.CENTER);
		final Pane background = new Pane();
		background.setPrefWidth(width - 4);
		background.setPrefHeight(height - 4);
		background.setMaxWidth(width - 4);
		background.setMaxHeight(height - 4);
		background.setStyle("-fx-background-color: white; -fx-background-radius: 10 10 10 10;");
		final InnerShadow innerShadow = new InnerShadow();
		innerShadow.setBlurType(BlurType.THREE_PASS_BOX);
		innerShadow.setChoke(0.0);
		innerShadow.setWidth(50);
		innerShadow.setColor(Color.web("#000000", 0.2));
		background.setEffect(innerShadow);
		stack.getChildren().add(background);
		stack.setPrefWidth(width);
		stack.setMaxHeight(height);
		stack.setStyle("-fx-background-color: white; -fx-border-color: #A8A8A8; -fx-border-width: 1 1 1 1; -fx-background-radius: 11 11 11 11; -fx-border-radius: 10 10 10 10;");
		int count = 0;
		final HBox splitBox = new HBox(15);
		splitBox.setAlignment(Pos.CENTER);
		// Sorting happens in place on the routing data's own list, so the model order changes too.
		Collections.sort(rec.getTMRoutingData().getTimes(), timeSpanComperator());
		// count runs across all columns. If rows × columns is less than the span count, the while
		// loop starts another pass of columns: 7 spans in 3 rows and 2 columns take two passes.
		while (count < rec.getTMRoutingData().getTimes().size()) {
			for (column = 0; column < widthSplits; column++) {
				final VBox timeListBox = new VBox(3);
				timeListBox.setPadding(new Insets(11, 0, 11, 0));
				int i;
				for (i = 0; (i < heightSplits) && (count != rec.getTMRoutingData().getTimes().size()); count++, i++) {
					final HBox timeBox = new HBox(5);
					timeBox.setAlignment(Pos.CENTER);
					final Label from = new Label(sdf.format(rec.getTMRoutingData().getTimes().get(count).getFrom()));
					final Label sep = new Label(":");
					final Label until = new Label(sdf.format(rec.getTMRoutingData().getTimes().get(count).getUntil()));
					timeBox.getChildren().addAll(from, sep, until);
					timeListBox.getChildren().add(timeBox);
				}
				splitBox.getChildren().add(timeListBox);
			}
		}
		stack.getChildren().add(splitBox);
		contentPane.getChildren().add(stack);
		controls.getContent().add(contentPane);
		final Pane window = this;
		// The popup is shown only in the fade's finish handler, after the pane has blurred.
		final ControlTransitionIn fade = new ControlTransitionIn(window);
		fade.play();
		fade.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent event) {
				controls.show(window.getScene().getWindow());
			}
		});
		// Auto-hide or Escape closing the popup triggers the pane's fade-back transition.
		controls.setOnHiding(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				hideControls();
			}
		});
	}

	/**
	 * Orders spans by the hour and minute of their start only, ignoring the date. 09:30 compared
	 * with 09:15 gives 1, and equal clock times give 0.
	 */
	private Comparator<TimeSpan> timeSpanComperator() {
		return new Comparator<TimeSpan>() {
			@Override
			public int compare(final TimeSpan o1, final TimeSpan o2) {
				final Calendar cal = Calendar.getInstance();
				cal.setTime(o1.getFrom());
				final int firstHours = cal.get(Calendar.HOUR_OF_DAY);
				final int firstMins = cal.get(Calendar.MINUTE);
				cal.setTime(o2.getFrom());
				final int secondHours = cal.get(Calendar.HOUR_OF_DAY);
				final int secondMins = cal.get(Calendar.MINUTE);
				if ((firstHours == secondHours) && (firstMins == secondMins)) {
					return 0;
				} else if ((firstHours == secondHours) && (firstMins > secondMins)) {
					return 1;
				} else if (firstHours > secondHours) {
					return 1;
				} else {
					return -1;
				}
			}
		};
	}

	/**
	 * Resets the text to black and allows the popup to auto-hide again, then validates. The text
	 * must be one or two digits, a colon, and one or two digits. "7:5" passes, while "24:00" and
	 * "7.05" go to setWarning, which turns the text red and sets warning.
	 */
	private void checkTime(final TextField time) {
		time.setStyle("-fx-text-inner-color: black;");
		if (controls != null) {
			controls.setAutoHide(true);
		}
		if (time.getText().matches("[\\d]{1,2}[:][\\d]{1,2}")) {
			if ((getHours(time) > 23) || (getMins(time) > 59) || (getHours(time) < 0) || (getMins(time) < 0)) {
				setWarning(time);
			} else {
				warning = false;
			}
		} else {
			setWarning(time);
		}
	}

	/**
	 * editRight is raised only for this call so linkTimeLineRecs treats the typed end time as a
	 * right-edge edit, then lowered again. The span changes first, then the rectangle is
	 * repositioned, then overlaps are resolved, then the pane is redrawn.
	 */
	private void setUntilTime(final TimeLineRectangle rec, final TextField timeField) {
		editRight = true;
		rec.getTimeSpan().setUntil(getDateFromText(timeField));
		updateRec(rec);
		linkTimeLineRecs();
		updateRecs();
		editRight = false;
	}

	/**
	 * Same sequence as setUntilTime, with editLeft raised so the typed start is linked as a
	 * left-edge edit.
	 */
	private void setFromTime(final TimeLineRectangle rec, final TextField timeField) {
		editLeft = true;
		rec.getTimeSpan().setFrom(getDateFromText(timeField));
		updateRec(rec);
		linkTimeLineRecs();
		updateRecs();
		editLeft = false;
	}

	/**
	 * Builds today's date at the typed hour and minute, with seconds and milliseconds zeroed.
	 */
	private Date getDateFromText(final TextField timeField) {
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.HOUR_OF_DAY, getHours(timeField));
		cal.set(Calendar.MINUTE, getMins(timeField));
		return cal.getTime();
	}

	/**
	 * Turns off the popup's auto-hide so a click outside cannot dismiss it while the time is
	 * invalid.
	 */
	private void setWarning(final TextField time) {
		time.setStyle("-fx-text-inner-color: red;");
		warning = true;
		if (controls != null) {
			controls.setAutoHide(false);
		}
	}

	/**
	 * Replaces topControls with a new panel for rec that starts at height 0; showTopControls then
	 * grows it or sets it to 30. The focus listeners run on every focus change, gaining or losing.
	 * They validate the field and, if it is valid, write the time into rec's span.
	 */
	private void createTopControls(final TimeLineRectangle rec) {
		if (rec != null) {
			final HBox box = new HBox(5);
			final Pane background = new Pane();
			topControls = new StackPane();
			background.setPrefWidth(116);
			background.setPrefHeight(27);
			background.setMaxWidth(116);
			background.setMaxHeight(27);
			background.setStyle("-fx-background-color: white; -fx-background-radius: 0 0 10 10;");
			topControls.setPrefWidth(120);
			topControls.setPrefHeight(0);
			topControls.setMaxWidth(120);
			topControls.setMaxHeight(0);
			topControls.getChildren().addAll(background, box);
			topControls.setAlignment(Pos.CENTER);
			final InnerShadow innerShadow = new InnerShadow();
			innerShadow.setBlurType(BlurType.THREE_PASS_BOX);
			innerShadow.setChoke(0.0);
			innerShadow.setWidth(50);
			innerShadow.setColor(Color.web("#000000", 0.2));
			background.setEffect(innerShadow);
			topControls.setStyle(
					"-fx-background-color: white; -fx-border-color: #A8A8A8; -fx-border-width: 0 1 1 1; -fx-background-radius: 0 0 11 11; -fx-border-radius: 0 0 10 10;");
			final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			final TextField from = new TextField(sdf.format(rec.getTimeSpan().getFrom()));
			final TextField until = new TextField(sdf.format(rec.getTimeSpan().getUntil()));
			from.setPrefWidth(50);
			from.setFocusTraversable(false);
			from.setPrefHeight(20);
			until.setPrefWidth(50);
			until.setFocusTraversable(false);
			until.setPrefHeight(20);
			from.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldPropertyValue,
						final Boolean newPropertyValue) {
					checkTime(from);
					if (!warning) {
						setFromTime(rec, from);
					}

				}
			});
			until.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldPropertyValue,
						final Boolean newPropertyValue) {
					checkTime(until);
					if (!warning) {
						setUntilTime(rec, until);
					}
				}
			});
			box.setAlignment(Pos.CENTER);
			box.getChildren().addAll(from, until);
			// Centres the 120 px panel: with a pane 800 px wide, layoutX is 400 - 60 = 340.
			final double x = (getWidth() / 2) - (topControls.getPrefWidth() / 2);
			topControls.setLayoutX(x);
		}
	}

	/**
	 * Adds the panel to the children, then either animates it to height 30 or sets that height at
	 * once.
	 */
	private void showTopControls(final boolean withAnimation) {
		if (topControls != null) {
			getChildren().add(topControls);
			if (withAnimation) {
				startExpandHeightTransition(topControls);
			} else {
				topControls.setPrefHeight(30);
				topControls.setMaxHeight(30);
			}
		}
	}

	/**
	 * Removing and re-adding moves the panel to the end of the children list, so it draws on top.
	 * It then shrinks with openAtFinished true, so a new panel opens for editRectangle afterwards.
	 */
	private void hideTopControls() {
		if (getChildren().contains(topControls)) {
			getChildren().remove(topControls);
		}
		if (topControls != null) {
			getChildren().add(topControls);
			startShrinkHeightTransition(topControls, true);
		}
	}

	/**
	 * Returns the number after the colon. Callers reach it only after checkTime's pattern has
	 * matched, either directly or through warning being false, so the text has digits on both
	 * sides.
	 */
	private int getMins(final TextField tf) {
		final String text = tf.getText();
		final String[] time = text.split(":");
		int mins = -1;
		try {
			mins = Integer.parseInt(time[1]);
		} catch (final ClassCastException e) {
		}
		return mins;
	}

	/**
	 * Returns the number before the colon, with the same reliance on a prior pattern match as
	 * getMins.
	 */
	private int getHours(final TextField tf) {
		final String text = tf.getText();
		final String[] time = text.split(":");
		int hours = -1;
		try {
			hours = Integer.parseInt(time[0]);
		} catch (final ClassCastException e) {
		}

		return hours;
	}

	/**
	 * Over 200 ms each frame sets a new GaussianBlur whose radius is progress times the default
	 * radius, and sets the pane's opacity to progress.
	 */
	private class ControlTransitionIn extends Transition {
		Pane pane;

		public ControlTransitionIn(final Pane pane) {
			this.pane = pane;
			setCycleDuration(Duration.millis(200));
			setCycleCount(0);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			final GaussianBlur blur = new GaussianBlur();
			final double value = progress * blur.getRadius();
			blur.setRadius(value);
			pane.setEffect(blur);
			pane.setOpacity(progress);
		}
	}

	/**
	 * Each frame sets a blur whose radius falls from the default radius at progress 0 to 0 at
	 * progress 1.
	 */
	private class ControlTransitionOut extends Transition {
		Pane pane;

		public ControlTransitionOut(final Pane pane) {
			this.pane = pane;
			setCycleDuration(Duration.millis(200));
			setCycleCount(0);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			if ((progress >= 0) && (progress <= 1)) {
				final GaussianBlur blur = new GaussianBlur();
				final double value = blur.getRadius() - (progress * blur.getRadius());
				blur.setRadius(value);
				pane.setEffect(blur);
				pane.setOpacity(1 / progress);
			}
		}
	}

	/**
	 * Animates a temporary property from the panel's current preferred height to 30 over 300 ms.
	 * Its listener copies each value into preferred and maximum height and keeps the width at 120.
	 */
	private void startExpandHeightTransition(final Pane pane) {
		final ObjectProperty<Double> heightProperty = new SimpleObjectProperty<Double>(pane.getPrefHeight());
		heightProperty.addListener(new ChangeListener<Double>() {
			@Override
			public void changed(final ObservableValue<? extends Double> observable, final Double oldValue,
					final Double newValue) {
				pane.setMaxWidth(120);
				pane.setMaxHeight(newValue);
				pane.setPrefWidth(120);
				pane.setPrefHeight(newValue);
			}
		});
		final Timeline fade = new Timeline();
		fade.getKeyFrames().add(new KeyFrame(Duration.millis(300), new KeyValue(heightProperty, 30.0)));
		fade.play();
	}

	/**
	 * Animates the panel's height to 0 over 300 ms. On finish, openAtFinished true builds and
	 * expands a panel for the current editRectangle, which is how a click switches panels between
	 * rectangles. false hides the panel and clears topControls.
	 */
	private void startShrinkHeightTransition(final Pane pane, final boolean openAtFinished) {
		final ObjectProperty<Double> heightProperty = new SimpleObjectProperty<Double>(pane.getPrefHeight());
		heightProperty.addListener(new ChangeListener<Double>() {
			@Override
			public void changed(final ObservableValue<? extends Double> observable, final Double oldValue,
					final Double newValue) {
				pane.setMaxWidth(120);
				pane.setMaxHeight(newValue);
				pane.setPrefWidth(120);
				pane.setPrefHeight(newValue);
			}
		});
		final Timeline fade = new Timeline();
		fade.getKeyFrames().add(new KeyFrame(Duration.millis(300), new KeyValue(heightProperty, 0.0)));
		fade.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent event) {
				if (openAtFinished) {
					createTopControls(editRectangle);
					showTopControls(true);
				} else {
					topControls.setMaxHeight(0);
					topControls.setVisible(false);
					topControls = null;
				}
			}
		});
		fade.play();
	}

	/**
	 * Right-edge highlight: a horizontal gradient from the base colour at the left to a derived
	 * colour at the right. Over 500 ms the right colour's saturation factor goes from 1 to 0.5 and
	 * its brightness factor from 1 to 1.5.
	 */
	private class ColorTransitionForEditRightIn extends Transition {
		TimeLineRectangle rec;
		Color color;

		public ColorTransitionForEditRightIn(final TimeLineRectangle rec) {
			this.rec = rec;
			this.color = Color.web(rec.getTMRoutingData().getColor());
			setCycleDuration(Duration.millis(500));
			setCycleCount(0);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			final Color editC = color.deriveColor(1.0, 1.0 - (progress / 2), 1.0 + (progress / 2), 1.0);
			final Stop[] stops = { new Stop(0, color), new Stop(1, editC) };
			final LinearGradient lineG = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, stops);
			rec.getRectangle().setFill(lineG);
		}
	}

	/**
	 * Reverses the right-edge highlight: saturation factor 0.5 back to 1 and brightness 1.5 back
	 * to 1, ending with both stops equal to the base colour.
	 */
	private class ColorTransitionForEditRightOut extends Transition {
		TimeLineRectangle rec;
		Color color;

		public ColorTransitionForEditRightOut(final TimeLineRectangle rec) {
			this.rec = rec;
			this.color = Color.web(rec.getTMRoutingData().getColor());
			setCycleDuration(Duration.millis(500));
			setCycleCount(1);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			final Color editC = color.deriveColor(1.0, 0.5 + (progress / 2), 1.5 - (progress / 2), 1.0);
			final Stop[] stops = { new Stop(0, color), new Stop(1, editC) };
			final LinearGradient lineG = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, stops);
			rec.getRectangle().setFill(lineG);
		}
	}

	/**
	 * Mirror of the right-edge "In" gradient: the derived colour sits at the left stop and the
	 * base colour at the right.
	 */
	private class ColorTransitionForEditLeftIn extends Transition {
		TimeLineRectangle rec;
		Color color;

		public ColorTransitionForEditLeftIn(final TimeLineRectangle rec) {
			this.rec = rec;
			this.color = Color.web(rec.getTMRoutingData().getColor());
			setCycleDuration(Duration.millis(500));
			setCycleCount(0);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			final Color editC = color.deriveColor(1.0, 1.0 - (progress / 2), 1.0 + (progress / 2), 1.0);
			final Stop[] stops = { new Stop(0, editC), new Stop(1, color) };
			final LinearGradient lineG = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, stops);
			rec.getRectangle().setFill(lineG);
		}
	}

	/**
	 * Mirror of the right-edge "Out" gradient, fading the left stop back to the base colour.
	 */
	private class ColorTransitionForEditLeftOut extends Transition {
		TimeLineRectangle rec;
		Color color;

		public ColorTransitionForEditLeftOut(final TimeLineRectangle rec) {
			this.rec = rec;
			this.color = Color.web(rec.getTMRoutingData().getColor());
			setCycleDuration(Duration.millis(500));
			setCycleCount(1);
			setAutoReverse(false);
		}

		@Override
		protected void interpolate(final double progress) {
			final Color editC = color.deriveColor(1.0, 0.5 + (progress / 2), 1.5 - (progress / 2), 1.0);
			final Stop[] stops = { new Stop(0, editC), new Stop(1, color) };
			final LinearGradient lineG = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, stops);
			rec.getRectangle().setFill(lineG);
		}
	}

	/**
	 * setRecsOnLine clears all children, so the ticks and the panel are added again after the
	 * rectangles, keeping them on top.
	 */
	private void updateRecs() {
		setRecsOnLine();
		buildMetrics();
		if (topControls != null) {
			getChildren().add(topControls);
		}
	}

	/**
	 * Rebuilds and places the rectangles but not the ticks; those appear on the next resize or
	 * updateRecs.
	 */
	public void setTMRoutingData(final List<TMRoutingData> data) {
		this.data = data;
		createRecs();
		setRecsOnLine();
	}

	/**
	 * Clears every child, including ticks and the top panel, and adds the rectangles in list
	 * order.
	 */
	private void setRecsOnLine() {
		getChildren().clear();
		for (final TimeLineRectangle rec : rectangles) {
			getChildren().add(rec.getRectangle());
		}
	}

	/**
	 * Start is x snapped down and end is x + width snapped up, both on today's date. With width 0
	 * the span is always one grid step long, because the upward snap never returns the same
	 * minute.
	 */
	private TimeSpan getTimeSpan(final double x, final double width) {
		final TimeSpan span = new TimeSpan();
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// Minutes split into hour and minute: 130 gives hour 2 and minute 10.
		int min = pxInGirdLeftMin(x);
		int hour = min / 60;
		min = min % 60;
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		span.setFrom(cal.getTime());

		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		int min1 = pxInGirdRightMin(x + width);
		int hour1 = min1 / 60;
		min1 = min1 % 60;
		cal.set(Calendar.HOUR_OF_DAY, hour1);
		cal.set(Calendar.MINUTE, min1);
		span.setUntil(cal.getTime());
		return span;
	}

	/**
	 * Merges overlapping spans of the same routing data into the edited rectangle and
	 * removes or crops overlapping spans of other routing data.
	 */
	private void linkTimeLineRecs() {
		// Rectangles to drop are collected and removed after the loop, so the list is not changed
		// while it is iterated.
		final List<TimeLineRectangle> rmRecs = new ArrayList<TimeLineRectangle>();
		TimeLineRectangle createRecLeft = null;
		TimeLineRectangle createRecRight = null;
		TimeLineRectangle cropRecLeft = null;
		TimeLineRectangle cropRecRight = null;
		for (final TimeLineRectangle rec : rectangles) {
			if (!rec.equals(editRectangle)) {
				if (rec.getTMRoutingData().equals(editRectangle.getTMRoutingData())) {
					final TimeSpan editTime = editRectangle.getTimeSpan();
					final TimeSpan recTime = rec.getTimeSpan();
					// Same routing data, left edge moved. If the edited span now covers rec
					// completely, rec is dropped. If instead the new start falls inside rec, rec
					// is absorbed. For example, edit 10:00–12:00 dragged to 08:30 against rec
					// 08:00–09:00 takes the second branch, and the edited span becomes
					// 08:00–12:00. If several rectangles qualify, the last in list order is kept.
					if (editLeft) {
						if (!editTime.getUntil().before(recTime.getUntil())
								&& editTime.getFrom().before(recTime.getFrom())) {
							rmRecs.add(rec);
						} else if (!editTime.getUntil().before(recTime.getUntil())
								&& editTime.getFrom().before(recTime.getUntil())) {
							createRecLeft = rec;
							rmRecs.add(rec);
						}
					}
					// Mirror for a moved right edge: a fully covered rec is dropped, and a rec
					// containing the new end is absorbed by taking over its end time.
					if (editRight) {
						if (!editTime.getFrom().after(recTime.getFrom())
								&& editTime.getUntil().after(recTime.getUntil())) {
							rmRecs.add(rec);
						} else if (!editTime.getFrom().after(recTime.getFrom())
								&& editTime.getUntil().after(recTime.getFrom())) {
							createRecRight = rec;
							rmRecs.add(rec);
							continue;
						}
					}
				}
				// Different routing data: fully covered spans are dropped, and a partly covered
				// one is cropped at the edited span's edge. Other 11:00–13:00 with edit
				// 09:00–10:00 dragged right to 12:00 takes the second branch, so the other span
				// becomes 12:00–13:00.
				if (!rec.getTMRoutingData().equals(editRectangle.getTMRoutingData())) {
					final TimeSpan editTime = editRectangle.getTimeSpan();
					final TimeSpan recTime = rec.getTimeSpan();
					if (editLeft) {
						if (!editTime.getUntil().before(recTime.getUntil())
								&& editTime.getFrom().before(recTime.getFrom())) {
							rmRecs.add(rec);
						} else if (!editTime.getUntil().before(recTime.getUntil())
								&& editTime.getFrom().before(recTime.getUntil())) {
							cropRecLeft = rec;
						}
					}
					if (editRight) {
						if (!editTime.getFrom().after(recTime.getFrom())
								&& editTime.getUntil().after(recTime.getUntil())) {
							rmRecs.add(rec);
						} else if (!editTime.getFrom().after(recTime.getFrom())
								&& editTime.getUntil().after(recTime.getFrom())) {
							cropRecRight = rec;
							continue;
						}
					}
				}
			}
		}
		// Merges are applied after the scan: the edited span takes the absorbed span's start and
		// the pixel position that goes with it.
		if (createRecLeft != null) {
			editRectangle.getTimeSpan().setFrom(createRecLeft.getTimeSpan().getFrom());
			editRectangle.getRectangle().setX(createRecLeft.getRectangle().getX());
			editRectangle.getRectangle().setWidth(getPxForTime(editRectangle.getTimeSpan()));
		}
		if (createRecRight != null) {
			editRectangle.getTimeSpan().setUntil(createRecRight.getTimeSpan().getUntil());
			editRectangle.getRectangle().setWidth(getPxForTime(editRectangle.getTimeSpan()));
		}
		// Cropping rewrites the other span's edge to meet the edited span, then resizes its
		// rectangle from the new times.
		if (cropRecLeft != null) {
			cropRecLeft.getTimeSpan().setUntil(editRectangle.getTimeSpan().getFrom());
			cropRecLeft.getRectangle().setWidth(getPxForTime(cropRecLeft.getTimeSpan()));
		}
		if (cropRecRight != null) {
			cropRecRight.getTimeSpan().setFrom(editRectangle.getTimeSpan().getUntil());
			// The cropped rectangle starts at the edited rectangle's right edge in pixels.
			cropRecRight.getRectangle().setX(editRectangle.getRectangle().getX() + editRectangle.getRectangle().getWidth());
			cropRecRight.getRectangle().setWidth(getPxForTime(cropRecRight.getTimeSpan()));
		}
		// Each dropped span is removed from its routing data's times list as well, so createRecs
		// does not draw it again.
		for (final TimeLineRectangle rec : rmRecs) {
			rec.getTMRoutingData().getTimes().remove(rec.getTimeSpan());
			rectangles.remove(rec);
		}
	}

	/**
	 * Keeps the date of the current start and snaps x down to the grid. If the snapped minute is
	 * below 0, the lenient Calendar rolls into another day: minute -10 gives hour 0 and minute
	 * -10, which lands on the previous day. The day is then reset and HOUR and MINUTE set to 0.
	 * Otherwise the rectangle first follows the raw mouse x. In every case it is finally placed
	 * from the stored span.
	 */
	private void setTimeSpanStart(final TimeLineRectangle rec, final double x) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(rec.getTimeSpan().getFrom());
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		final int day = cal.get(Calendar.DAY_OF_YEAR);

		double width = rec.getRectangle().getWidth();
		width = width + (rec.getRectangle().getX() - x);
		int min1 = pxInGirdLeftMin(x);
		int hour1 = min1 / 60;
		min1 = min1 % 60;
		cal.set(Calendar.HOUR_OF_DAY, hour1);
		cal.set(Calendar.MINUTE, min1);
		if (cal.get(Calendar.DAY_OF_YEAR) != day) {
			cal.set(Calendar.DAY_OF_YEAR, day);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
		} else {
			editRectangle.getRectangle().setX(x);
			editRectangle.getRectangle().setWidth(width);
		}

		rec.getTimeSpan().setFrom(cal.getTime());
		editRectangle.getRectangle().setX(getStartForTime(rec.getTimeSpan()));
		editRectangle.getRectangle().setWidth(getPxForTime(rec.getTimeSpan()));
		linkTimeLineRecs();
	}

	/**
	 * Builds the end on today's date, snapped up to the grid. A snapped minute of 1440 or more
	 * gives hour 24 or above and rolls into the next day. Then the day is reset and HOUR and
	 * MINUTE are set to 23 and 59. The rectangle width is finally recomputed from the stored span
	 * before overlaps are linked.
	 */
	private void setTimeSpanEnd(final TimeLineRectangle rec, double width) {
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		final int day = cal.get(Calendar.DAY_OF_YEAR);

		int min1 = pxInGirdRightMin((rec.getRectangle().getX() + width));
		int hour1 = min1 / 60;
		min1 = min1 % 60;
		cal.set(Calendar.HOUR_OF_DAY, hour1);
		cal.set(Calendar.MINUTE, min1);
		if (cal.get(Calendar.DAY_OF_YEAR) != day) {
			cal.set(Calendar.DAY_OF_YEAR, day);
			cal.set(Calendar.HOUR, 23);
			cal.set(Calendar.MINUTE, 59);
		} else {
			editRectangle.getRectangle().setWidth(width);
		}
		rec.getTimeSpan().setUntil(cal.getTime());
		editRectangle.getRectangle().setWidth(getPxForTime(rec.getTimeSpan()));
		linkTimeLineRecs();
	}

	/**
	 * Rounds the minute down to the grid: 123 gives 120, and 120 stays 120.
	 */
	private int pxInGirdLeftMin(final double px) {
		int min = pxInMin(px);
		final int mod = min % grid;
		min = min - mod;
		return min;
	}

	/**
	 * Rounds up to the next grid step, always strictly later: 123 and 120 both give 130.
	 */
	private int pxInGirdRightMin(final double px) {
		int min = pxInMin(px);
		final int mod = min % grid;
		min = (min - mod) + grid;
		return min;
	}

	/**
	 * Pixels to whole minutes at width/1440 px per minute: at width 720, 61.4 px is 122.8, which
	 * rounds to 123.
	 */
	private int pxInMin(final double px) {
		final int min = (int) Math.round(px / (getWidth() / 1440));
		return min;
	}

	/**
	 * Repositions one rectangle from its span after its times were typed into the top panel.
	 */
	private void updateRec(final TimeLineRectangle rec) {
		rec.getRectangle().setX(getStartForTime(rec.getTimeSpan()));
		rec.getRectangle().setY(0);
		rec.getRectangle().setHeight(height);
		rec.getRectangle().setWidth(getPxForTime(rec.getTimeSpan()));
	}

	/**
	 * Rebuilds one rectangle per span from the model and discards the old list. editRectangle
	 * moves to the rebuilt rectangle of its span, so an edit goes on with the one in the list.
	 */
	private void createRecs() {
		rectangles.clear();
		for (final TMRoutingData dat : data) {
			for (final TimeSpan time : dat.getTimes()) {
				final TimeLineRectangle tlRec = new TimeLineRectangle();
				tlRec.setTMRoutingData(dat);
				tlRec.setTimeSpan(time);
				final Rectangle rec = new Rectangle();
				rec.setX(getStartForTime(time));
				rec.setY(0);
				rec.setHeight(height);
				rec.setWidth(getPxForTime(time));

				rec.setFill(Color.web(dat.getColor()));

				tlRec.setRectangle(rec);
				rectangles.add(tlRec);
				// Compared by reference, because the old and new rectangles share the very
				// TimeSpan object from the model list.
				if ((editRectangle != null) && (editRectangle.getTimeSpan() == time)) {
					editRectangle = tlRec;
				}
			}
		}
	}

	/**
	 * Minute of day times px per minute: 09:30 is 570 minutes, which at width 720 gives 285 px.
	 */
	private double getStartForTime(final TimeSpan time) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(time.getFrom());
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int min = cal.get(Calendar.MINUTE);
		final double px = (getWidth() / 1440) * ((hour * 60) + min);
		return px;
	}

	/**
	 * Subtracts the start's hour and minute from the end and reads the remaining clock time. For
	 * 09:30–11:00 that is 01:30, 90 minutes, or 45 px at width 720. The result always comes out as
	 * a clock time between 00:00 and 23:59, so 22:00–01:00 gives 03:00.
	 */
	private double getPxForTime(final TimeSpan time) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(time.getFrom());
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int min = cal.get(Calendar.MINUTE);
		cal.setTime(time.getUntil());
		cal.add(Calendar.HOUR_OF_DAY, -hour);
		cal.add(Calendar.MINUTE, -min);
		final int hourForRec = cal.get(Calendar.HOUR_OF_DAY);
		final int minForRec = cal.get(Calendar.MINUTE);
		final double px = (getWidth() / 1440) * ((hourForRec * 60) + minForRec);
		return px;
	}

	/**
	 * Tick marks along the bottom edge, half-black: small ticks 1×5 px at each half hour and
	 * larger ticks 2×10 px at each whole hour. The local grid of 30 shadows the 10-minute snap
	 * field.
	 */
	private void buildMetrics() {
		final double end = 1440;
		final double grid = 30;
		final double bigGrid = 60;
		final double gridHeight = 5;
		final double bigGridHeight = 10;
		final double gridWidth = 1;
		final double bigGridWidth = 2;
		Color color = Color.BLACK;
		color = color.deriveColor(1.0, 1.0, 1.0, 0.5);

		final double width = getWidth();
		final double height = getHeight();

		for (int i = 1; i <= (end / grid); i++) {
			// Only odd half hours get a small tick: i = 3 is 90 minutes, not a multiple of 60, so
			// it gets one. That gives 24 small ticks.
			if (((i * grid) % bigGrid) != 0) {
				final double x = (width / end) * (i * grid);
				final double y = height - gridHeight;
				final double w = gridWidth;
				final double h = gridHeight;
				final Rectangle rec = new Rectangle();
				rec.setX(x);
				rec.setY(y);
				rec.setWidth(gridWidth);
				rec.setHeight(gridHeight);
				rec.setFill(color);
				getChildren().add(rec);
			}
		}

		// Runs from 1 to 23, so there are whole-hour ticks at 01:00 through 23:00 but none at
		// either end of the strip.
		for (int i = 1; i < (end / bigGrid); i++) {
			final double x = (width / end) * (i * bigGrid);
			final double y = height - bigGridHeight;
			final double w = bigGridWidth;
			final double h = bigGridHeight;
			final Rectangle rec = new Rectangle();
			rec.setX(x);
			rec.setY(y);
			rec.setWidth(bigGridWidth);
			rec.setHeight(bigGridHeight);
			rec.setFill(color);
			getChildren().add(rec);
		}
	}

	public void setSelectedTMRoutingData(final TMRoutingData selectedData) {
		this.selectedData = selectedData;
	}

	/**
	 * Edges count as inside, so where two rectangles share an edge the earlier one in the list
	 * wins.
	 */
	private TimeLineRectangle getRec(final double x, final double y) {
		for (final TimeLineRectangle recs : rectangles) {
			final double recX = recs.getRectangle().getX();
			final double recY = recs.getRectangle().getY();
			final double recWidth = recs.getRectangle().getWidth();
			final double recHeight = recs.getRectangle().getHeight();
			if ((x >= recX) && (x <= (recX + recWidth)) && (y >= recY) && (y <= (recY + recHeight))) {
				return recs;
			}
		}
		return null;
	}

	/**
	 * Ties a drawn Rectangle to its routing data and span. The span is the same object held in the
	 * routing data's times list, so changing it changes the model.
	 */
	class TimeLineRectangle {
		private TMRoutingData data;
		private Rectangle rec;
		private TimeSpan time;

		public TMRoutingData getTMRoutingData() {
			return data;
		}

		public void setTMRoutingData(final TMRoutingData data) {
			this.data = data;
		}

		public Rectangle getRectangle() {
			return rec;
		}

		public void setRectangle(final Rectangle rec) {
			this.rec = rec;
		}

		public void setTimeSpan(final TimeSpan time) {
			this.time = time;
		}

		public TimeSpan getTimeSpan() {
			return time;
		}
	}
}
