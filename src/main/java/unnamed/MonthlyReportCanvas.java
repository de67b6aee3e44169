/*
 * Draws a one-month report for an account as a scrollable canvas: a header with the month, the
 * account description and the total, then one row per grouped movement showing its category and
 * amount. Entries come from MovementManager.queryGrouped for the report model, and totale() sums
 * them. Both are reloaded whenever a left or right key or a header tap moves endDate by one month,
 * which is disabled while the model uses a date range. Layout sizes are measured in paint only
 * while needsRedraw is set. The cursor is kept as a list index plus a screen row, and their
 * difference gives the first visible entry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.braviNix.MoneyManager2;

public final class MonthlyReportCanvas extends Canvas implements CommandListener {
	private Font rowFont;

	private Font savedFont;

	private int savedColor;

	/**
	 * Canvas size taken once at construction, used for horizontal layout and tap limits.
	 * measureRows and paintBackground read getHeight() live instead.
	 */
	private int width = getWidth();

	private int height = getHeight();

	/**
	 * Screen row of the highlight, 0 at the top of the list area. selectedIndex - cursorRow is the
	 * index of the first visible entry.
	 */
	private int cursorRow = -1;

	/**
	 * Index into movementos of the highlighted entry. It and cursorRow stay -1 until the first
	 * paint that has entries.
	 */
	private int selectedIndex = -1;

	private int visibleRows = 0;

	private int headerHeight = 0;

	private int rowHeight = 0;

	private int amountOffsetX = 0;

	private int amountColumnX = 0;

	private int amountColumnWidth = 0;

	private long totalAmount = 0;

	private boolean hasEntries = false;

	/**
	 * Set at construction and by every month change. The next paint then re-measures the layout
	 * and, if there are entries, puts the cursor back on the first one.
	 */
	private boolean needsRedraw = true;

	private Command exitCommand;
	private Command backCommand;
	private Command homeCommand;

	/**
	 * Only the constructor clears this, so once measureAmountColumn sets it, cents stay hidden for
	 * the life of the canvas.
	 */
	private boolean truncateCents;

	private boolean showDecimals;

	private Vector movementos = new Vector();

	public MovementQuery reportModel;

	public MonthlyReportCanvas(MovementQuery model) {
		reportModel = model;
		truncateCents = false;

		showDecimals = MoneyManager2.getInstance().getImpostazione().useDecimals;

		movementos = caricaMovimenti();
		totalAmount = totale();
		hasEntries = movementos.size() > 0;

		homeCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(46), Command.SCREEN, 4);
		backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 5); //indietro
		exitCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(26), Command.EXIT, 6); //esci

		this.addCommand(backCommand);
		this.addCommand(homeCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
	}

	private Vector caricaMovimenti() {
		Vector allUniqueTitles = new Vector();
		try {
			allUniqueTitles = MovementManager.getInstance(this.reportModel.account.id).queryGrouped(this.reportModel);
		} catch (Exception e) {}
		return allUniqueTitles;
	}

	private void reloadEntries() {
		try {
			movementos = caricaMovimenti();
			totalAmount = totale();
			hasEntries = movementos.size() > 0;
		} catch (Exception e) {}
	}

	public final void paint(Graphics graphics) {
		try {
			if (needsRedraw) {
				paintBackground(graphics);
				needsRedraw = false;
				measureHeader(graphics);
				measureRows(graphics);

				if (hasEntries) {
					measureAmountColumn(graphics);
					cursorRow = 0;
					selectedIndex = 0;
				}
			}
			// Runs on every frame, clearing the previous rows. The header is painted last so it
			// covers the top line of the first row, which is drawn at headerHeight - 1.
			paintBackground(graphics);

			if (!hasEntries) {
				paintEmptyMessage(graphics);
			} else {
				paintEntries(graphics);
			}
			paintHeader(graphics);
		} catch (Exception e) {
		} 
	}

	public final void keyPressed(int keyCode) {
		try {
			int size = movementos.size();
			int gameAction = getGameAction(keyCode);
			// directions coming from the number keys are ignored
			if (gameAction == Canvas.RIGHT) {
				if (keyCode != Canvas.KEY_NUM6) {
					if (!reportModel.useDateRange) {
						needsRedraw = true;
						nextMonth();
						repaint();
					}
				}
			} else if (gameAction == Canvas.LEFT) {
				if (keyCode != Canvas.KEY_NUM4) {
					if (!reportModel.useDateRange) {
						needsRedraw = true;
						previousMonth();
						repaint();
					}
				}
			} else if (gameAction == Canvas.UP) {
				if (keyCode != Canvas.KEY_NUM2) {
					if (selectedIndex == 0) {
						// Up on the first entry wraps to the last one, with the highlight on the
						// bottom screen row, or on the entry's own row for a list shorter than the
						// screen. For example, size 10 with 4 visible rows gives selectedIndex 9,
						// cursorRow 3, and rows 6 to 9 shown.
						cursorRow = ((selectedIndex = size - 1) < (visibleRows))
						? selectedIndex
						: visibleRows - 1;
					} else {
						// Away from the top row the highlight moves up. On the top row it stays
						// put and the window scrolls, because selectedIndex still drops.
						if (cursorRow > 0) {
							cursorRow--;
						}
						selectedIndex--;
					}
					repaint();
				}
			} else if (gameAction == Canvas.DOWN) {
				if (keyCode != Canvas.KEY_NUM8) {
					// Down on the last entry wraps back to the first entry on the top row.
					if (selectedIndex == (size - 1)) {
						selectedIndex = 0;
						cursorRow = 0;
					} else {
						// Above the bottom row the highlight moves down. On the bottom row only
						// selectedIndex grows, which scrolls the window by one entry.
						if (cursorRow < (visibleRows - 1)) {
							cursorRow++;
						}
						selectedIndex++;
					}
					repaint();
				}
			} 
		} catch (Exception e) {}
	}

	private void previousMonth() {
		try {
			// The cursor goes to the first entry before reloading, since the old index may be past
			// the end of the new month's entries.
			selectedIndex = cursorRow = 0;
			decrementMonth();
			reloadEntries();
		} catch (Exception e) {}
	}

	private void nextMonth() {
		try {
			selectedIndex = cursorRow = 0;
			incrementMonth();
			reloadEntries();
		} catch (Exception e) {}
	}

	private void decrementMonth() {
		try {
			int month = reportModel.endDate.get(Calendar.MONTH);
			int year = reportModel.endDate.get(Calendar.YEAR);

			// Months are zero-based: January (0) wraps to December (11) of the previous year, and
			// any other month just drops by one.
			if (month == 0) {
				month = 12 - 1;
				reportModel.endDate.set(Calendar.YEAR, year - 1);
			} else {
				month--;
			}

			reportModel.endDate.set(Calendar.MONTH, month);
			reportModel.endDate.set(Calendar.DATE, 1);
		} catch (Exception e) {}
	}

	private void incrementMonth() {
		try {
			int month = reportModel.endDate.get(Calendar.MONTH);
			int year = reportModel.endDate.get(Calendar.YEAR);

			// December (11) wraps to January (0) of the next year.
			if (month == 12 - 1) {
				month = 0;
				reportModel.endDate.set(Calendar.YEAR, year + 1);
			} else {
				month++;
			}

			reportModel.endDate.set(Calendar.MONTH, month);
			reportModel.endDate.set(Calendar.DATE, 1);
		} catch (Exception e) {}
	}

	private void paintEntries(Graphics graphics) {
		try {
			savedColor = graphics.getColor();
			savedFont = graphics.getFont();
			// Rows start one pixel above the header's bottom edge, and each row moves down by
			// rowHeight.
			int n = headerHeight - 1;
			// Index of the entry on the top screen row. The loop draws up to visibleRows entries
			// from it and highlights the one at cursorRow.
			int firstIndex = selectedIndex - cursorRow;
			int size = movementos.size();
			int n3;
			for (n3 = firstIndex; n3 < (visibleRows + firstIndex) && n3 < size; n3++) {
				if ((cursorRow + firstIndex) == n3) {
					paintEntry(graphics, (Movement) movementos.elementAt(n3), n, true);
				} else {
					paintEntry(graphics, (Movement) movementos.elementAt(n3), n, false);
				}
				n += rowHeight;
			}

			// When entries remain after the full rows, the next one is drawn unhighlighted in the
			// leftover space below them and may be cut off by the screen edge.
			if (n3 < size) {
				paintEntry(graphics, (Movement) movementos.elementAt(n3), n, false);
			}

			graphics.setFont(savedFont);
			graphics.setColor(savedColor);
		} catch (Exception e) {}
	}

	private long totale() {
		long total = 0;
		try {
			// Amounts are summed as a long, and an empty list gives 0.
			for (int i = movementos.size(); --i >= 0;) {
				total += ((Movement) movementos.elementAt(i)).amount;
			}
		} catch (Exception e) {}
		return total;
	}

	private void paintEmptyMessage(Graphics graphics) {
		try {
			savedColor = graphics.getColor();
			savedFont = graphics.getFont();

			rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			graphics.setFont(rowFont);

			graphics.setColor(0);
			String s = MoneyManager2.getInstance().getManageResource().getString(45);
			// Centred horizontally, with its top at half the canvas height.
			graphics.drawString(s, (width - graphics.getFont().stringWidth(s)) / 2, height / 2, Graphics.LEFT | Graphics.TOP);

			graphics.setFont(savedFont);
			graphics.setColor(savedColor);
		} catch (Exception e) {} 
	}

	private void paintEntry(Graphics graphics, Movement entry, int n, boolean selected) {
		try {

			if (selected) {
				graphics.setColor(6737151);
				// The fill starts at n + 1 so the previous row's bottom line at n stays visible.
				// This row's own bottom line is drawn afterwards at n + rowHeight.
				graphics.fillRect(0, (n + 1), width, rowHeight);
			}

			rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			graphics.setFont(rowFont);

			int baseline = graphics.getFont().getBaselinePosition();
			graphics.setColor(39372);

			graphics.drawLine(amountColumnX, n, amountColumnX, n + rowHeight);

			long amount = entry.amount;
			graphics.setColor(0);
			String description = fitTextToColumn(entry.category, rowFont);
			// The text top is offset by half of rowHeight minus the baseline, which places the
			// bold text near the middle of the row.
			graphics.drawString(description, 2, n + (rowHeight - baseline) / 2, Graphics.LEFT | Graphics.TOP);
			rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(rowFont);

			String amountStr = null;
			if (showDecimals) {
				amountStr = FixedPoint.formatRounded(amount, 2);
				// Cuts the last three characters, the same gap that measureAmountColumn allowed
				// between its two sample strings. Results of three characters or fewer are left as
				// they are.
				if (truncateCents && amountStr.length() > 3) {
					amountStr = amountStr.substring(0, amountStr.length() - 3);
				}
			} else {
				amountStr = FixedPoint.formatWhole(amount);
			}

			graphics.setFont(rowFont);

			// Right-aligned: since amountColumnX is width - amountOffsetX - amountColumnWidth,
			// this x works out to width minus the string's width, so the amount ends at the right
			// edge.
			graphics.drawString(amountStr, amountOffsetX + amountColumnX + (amountColumnWidth - graphics.getFont().stringWidth(amountStr)), n + (rowHeight - baseline) / 2, Graphics.LEFT | Graphics.TOP);
			graphics.setColor(204);
			graphics.drawLine(0, n + rowHeight, width, n + rowHeight);
		} catch (Exception e) {}
	}

	/**
	 * For a wallet with its limit on, red marks a total beyond the limit in the limit's own
	 * direction: below it when the limit is zero or negative, above it when positive.
	 */
	private void setAmountColor(Graphics graphics, Transaction transaction, long total, boolean selected) {
		try {
			if (transaction != null) {
				if (transaction.limitEnabled) {
					long n;
					if (((n = FixedPoint.fromLong(transaction.limit)) <= 0L && FixedPoint.fromLong(total) < n) || (n > 0L && FixedPoint.fromLong(total) > n)) {
						graphics.setColor(0xff0000);
					} else {
						graphics.setColor(selected ? 0 : 0xffff00);
					}
				} else {
					graphics.setColor(selected ? 0 : 0xffff00);
				}
			}
		} catch (Exception e) {}
	}

	private String fitTextToColumn(String s, Font font) {
		String s2 = s;
		try {
			String string = "...";
			int stringWidth = font.stringWidth(s2);
			String s3 = null;
			// Drops one trailing character at a time, trims spaces, and re-measures with the
			// ellipsis attached until the text fits left of the amount column. Text that already
			// fits comes back unchanged. If even the ellipsis alone is too wide, substring on the
			// empty string throws and the catch returns an empty string.
			while (stringWidth > amountColumnX) {
				s2 = s3 = s2.substring(0, s2.length() - 1).trim();
				stringWidth = font.stringWidth(s3 + string);
			}
			if (s3 != null) {
				s2 += string;
			}
		} catch (Exception e) {}
		return s2;
	}

	private String fitTextToWidth(String s, Font font, int width) {
		String s2 = s;
		try {
			String string = "...";
			int stringWidth = font.stringWidth(s2);
			String s3 = null;
			// Same shortening as fitTextToColumn, but against the given width.
			while (stringWidth > width) {
				s2 = s3 = s2.substring(0, s2.length() - 1).trim();
				stringWidth = font.stringWidth(s3 + string);
			}
			if (s3 != null) {
				s2 += string;
			}
		} catch (Exception e) {}
		return s2;
	}

	private void measureHeader(Graphics graphics) {
		try {
			int n = 3;
			int n2 = 5;
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			savedFont = graphics.getFont();
			graphics.setFont(font);
			int n3 = graphics.getFont().getBaselinePosition();
			graphics.setFont(font2);
			int n4 = graphics.getFont().getBaselinePosition();
			// Two header lines: 3 pixels of top margin, the bold baseline, a 5-pixel gap, the
			// plain baseline and 3 pixels below. paintHeader draws its two lines at y 3 and y 3 +
			// bold baseline + 5.
			headerHeight = n + n3 + n2 + n4 + 3;
			graphics.setFont(savedFont);
		} catch (Exception e) {}
	}

	private void measureRows(Graphics graphics) {
		try {
			int n = 3;
			int n2 = 3;
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			savedFont = graphics.getFont();
			graphics.setFont(font);
			// A row is the bold font's height plus 3 pixels above and below, and the list area
			// counts whole rows only. For example, a 320-pixel canvas with a 40-pixel header and
			// 20-pixel rows gives 14 visible rows.
			rowHeight = n + graphics.getFont().getHeight() + n2;
			visibleRows = (getHeight() - headerHeight) / rowHeight;
			graphics.setFont(savedFont);
		} catch (Exception e) {}
	}

	private void measureAmountColumn(Graphics graphics) {
		try {
			String string = "09";
			String string2 = "-99999.99";
			String string3 = "-99999";
			String string4 = "-9999999999";
			int n = 0;
			int n2 = 0;
			savedFont = graphics.getFont();
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			int n3 = graphics.getFont().stringWidth(string2);
			int n4 = graphics.getFont().stringWidth(string3);
			amountOffsetX = 0;
			int n6 = width - amountOffsetX;
			int n7 = (n6 * 60) / 100;
			// cents are dropped when the widest amount takes more than 60% of the row
			if (showDecimals) {
				// With a 240-pixel width the limit is 144. If "-99999.99" measures wider than
				// that, the column is sized for "-99999" instead.
				if (n3 > n7) {
					truncateCents = true;
					amountColumnWidth = n4 + 2;
				} else {
					amountColumnWidth = n3 + 2;
				}
			} else {
				amountColumnWidth = graphics.getFont().stringWidth(string4) + 2;
			}
			// The column sits against the right edge, and everything left of amountColumnX is the
			// category area that fitTextToColumn fits text into.
			amountColumnX = (width - amountOffsetX) - amountColumnWidth;
		} catch (Exception e) {}
	}

	private void paintBackground(Graphics graphics) {
		try {
			savedColor = graphics.getColor();
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(savedColor);
		} catch (Exception e) {}
	}

	private void paintHeader(Graphics graphics) {
		try {
			savedColor = graphics.getColor();
			savedFont = graphics.getFont();

			String s = getMonthLabel();

			String s3;
			if (showDecimals) {
				s3 = FixedPoint.formatRounded(totalAmount, 2);
			} else {
				s3 = FixedPoint.formatWhole(totalAmount);
			}
			String s4 = MoneyManager2.getInstance().getImpostazione().currencySymbol + " " + s3;

			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			graphics.setFont(font);
			int n2 = graphics.getFont().stringWidth(s4);

			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			int n3 = graphics.getFont().getBaselinePosition();
			int n = (width - graphics.getFont().stringWidth(s)) / 2;
			int n5 = graphics.getFont().stringWidth(">> ");
			graphics.setColor(6655);

			// The rounded rect rounds all four corners, and the plain rect over the lower half
			// squares off the bottom ones.
			graphics.fillRoundRect(0, 0, width, headerHeight, 15, 15);
			graphics.fillRect(0, (headerHeight / 2), width, headerHeight - headerHeight / 2);

			graphics.setColor(0xFFFFFF);
			graphics.drawString(s, 0 + n, 3, Graphics.LEFT | Graphics.TOP);
			// The arrows appear only when month stepping is possible, which matches the checks in
			// keyPressed and pointerPressed.
			if (!reportModel.useDateRange) {
				graphics.setColor(0xFFFFFF);
				graphics.drawString(" <<", 2, 3, Graphics.LEFT | Graphics.TOP);
				graphics.drawString(">> ", 0 + (width - n5), 3, Graphics.LEFT | Graphics.TOP);
			}

			graphics.setFont(font);

			setAmountColor(graphics, reportModel.account, totalAmount, false);
			graphics.setColor(0xFFFF00);
			// The account description is shortened to the width left of the total, which is drawn
			// right-aligned on the same line.
			graphics.drawString(fitTextToWidth(reportModel.account.description, font, width - graphics.getFont().stringWidth(s4) - 2), 2, 3 + n3 + 5, Graphics.LEFT | Graphics.TOP);
			graphics.drawString(s4, 0 + (width - n2), 3 + n3 + 5, Graphics.LEFT | Graphics.TOP);
			graphics.setColor(savedColor);
			graphics.setFont(savedFont);
		} catch (Exception e) {}
	}

	private String getMonthLabel() {
		String s = "";
		try {
			// MONTH is zero-based, so adding 1 picks resource strings 1 to 12. On failure the
			// label is empty.
			s = MoneyManager2.getInstance().getManageResource().getString(reportModel.endDate.get(Calendar.MONTH) + 1)
					+ " " + reportModel.endDate.get(Calendar.YEAR);
		} catch (Exception e) {
			System.err.println("CanvasReportList.getDescrizioneData(): " + e.getMessage());
		}
		return s;
	}

	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == exitCommand) {
				MoneyManager2.getInstance().closeApplication();
			} else if ( command == backCommand ) {
				MoneyManager2.getInstance().getDisplayManager().goBack();
			} else if ( command == homeCommand ) {
				MoneyManager2.getInstance().getDisplayManager().removeAllElements();
				MoneyManager2.getInstance().display(new MovementListScreen ( MoneyManager2.getInstance().getPortafogli() ) );
			}
		} catch (Exception e) {} 
	}

	public final void pointerPressed(int x, int y) {
		try {
			if (hasPointerEvents()) {
				Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
				int fontHeight = font.getHeight();
				// a tap on the header's arrows changes month, a tap below selects a row
				if (y <= fontHeight + 6) {
					if (!reportModel.useDateRange) {
						int w = font.stringWidth(" <<");
						if (x > 0 && x < width) {
							needsRedraw = true;
							if (x < w * 2) {
								previousMonth();
							} else if (x > width - w * 2) {
								nextMonth();
							}
							repaint();
						}
					}
				} else if (y > headerHeight && y < height) {
					// The tapped screen row becomes the cursor row, and the item shown there the
					// selected one; a tap below the last item changes nothing.
					int row = (y - headerHeight) / rowHeight;
					if (selectedIndex - cursorRow + row < movementos.size()) {
						selectedIndex = selectedIndex - cursorRow + row;
						cursorRow = row;
					}
					repaint();
				}
			}
		} catch (Exception e) {}
	}

}
