/*
 * Lets the user edit one signed amount on a full screen and write it back to a Movement, a
 * Transaction or a CategoryRecord. Each constructor fills amountText from the target's current
 * value, or from the template that configureInput sets when that value is zero. keyPressed and
 * pointerPressed send input to handlers that move cursorIndex or change one character of the text,
 * and each event ends in a repaint. amountText, cursorIndex and keyIndex are shared state:
 * cursorIndex counts from the end of the text, and keyIndex decides whether a digit typed at the
 * units digit or the last decimal overwrites or inserts. confirm parses the text, stores it in the
 * target chosen by source and kind, and moves to the next screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.braviNix.MoneyManager2;

/**
 * Full-screen editor for a signed amount, held as text such as "-0.00" whose first character is
 * always the sign. Digits are changed in place with the number keys, the direction keys or the
 * on-screen keypad. OK writes the parsed value back to the wallet, movement or currency the
 * screen was opened for.
 */
public final class AmountEntryCanvas extends Canvas implements CommandListener {
    /**
     * Edits transaction.limit, or storedAmount for source 4. Only kind 0 follows the decimal
     * setting for the input layout; every other kind gets the two-decimal layout.
     */
    public AmountEntryCanvas(int kind, Transaction transaction, int source) {
        try {
            this.source = source;
            this.transaction = transaction;
            // currency is null before configureInput runs, so the decimal template here is
            // "-0.00".
            this.currency = null;
            this.decimalMode = MoneyManager2.getInstance().getImpostazione().useDecimals;
            this.kind = kind;
            
            if (kind == 0) {
                configureInput(this.decimalMode);
            } else {
                // the text below follows the two-decimal layout too
                this.decimalMode = true;
                configureInput(true);
            }
            
            // Source 4 is the wallet's current-balance row, which edits the stored balance.
            long value = source == 4 ? transaction.storedAmount : transaction.limit;
            // A zero value shows the template, so editing starts from a negative zero instead of a
            // formatted "+0.00".
            if (value == 0L) {
                amountText = defaultAmount;
            } else {
                // Two decimals match the fixed cursor positions of the decimal layout; otherwise
                // whole units are shown.
                String v = decimalMode ? FixedPoint.formatRounded(value, 2) : FixedPoint.formatWhole(value);
                
                // The '+' keeps character 0 a sign, which the sign toggle, the cursor's left limit
                // and confirm's parsing all depend on.
                if (!StringUtils.truncate(v, 1).equals("-")) {
                    v = "+" + v;
                }
                
                amountText = v;
            }
            
            // The OK and Back labels come from the resource table, and OK gets the higher
            // priority.
            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            addCommand(okCommand);
            addCommand(cancelCommand);
            
            setCommandListener(this);
        } catch (Exception e) {}
    }
    
    /**
     * Sets the text template and the cursor limits. All cursor values count from the end of
     * amountText, so they stay valid while the integer part grows. For "-0.00", index 4 is the
     * units digit, 2 the first decimal and 1 the last one. Reads currency, so it must run after
     * currency is assigned.
     */
    private void configureInput(boolean decimalMode) {
        try {
            // In the decimal layout the cursor starts on the units digit, and maxLength 8 caps the
            // whole text, sign and decimals included.
            if (decimalMode) {
                // Only a currency's rate starts positive; other entries default to negative.
                if (currency == null) {
                    defaultAmount = "-0.00";
                } else {
                    defaultAmount = "+0.00";
                }
                
                cursorIndex = maxIntegerCursor = 4;
                maxLength = 8;
                maxDecimalCursor = 1;
                maxDecimals = 2;
                minCursor = 1;
            } else {
                // "-0" ends in its units digit, so the cursor starts at index 1 and every digit
                // goes to the integer part.
                defaultAmount = "-0";
                cursorIndex = maxIntegerCursor = 1;
                maxLength = 9;
                maxDecimalCursor = 0;
                maxDecimals = 0;
                minCursor = 1;
            }
        } catch (Exception e) {}
    }

    // render state
    private String amountText = null;
    
    /**
     * True when amountText carries two decimals; the first constructor forces it on for every kind
     * except 0.
     */
    private boolean decimalMode;

    // input configuration; cursorIndex counts from the end of amountText
    private int cursorIndex = 4;
    /**
     * Cursor index of the units digit; further digits typed there grow the integer part.
     */
    private int maxIntegerCursor = 4;
    /**
     * Cursor index of the last decimal; further digits typed there shift the decimals left.
     */
    private int maxDecimalCursor = 1;
    /**
     * Number of decimal digits kept after such a shift.
     */
    private int maxDecimals = 2;
    /**
     * Rightmost index the cursor may reach, which is the last character.
     */
    private int minCursor = 1;
    private int maxLength = 8;
    private String defaultAmount = "-0.00";

    // value types
    private Movement movement;
    /**
     * Target of the first constructor; the other constructors set it to null, and confirm uses
     * that null to pick the target.
     */
    private Transaction transaction;
    private CategoryRecord currency;
    
    // command UI elements
    private Command okCommand;
    private Command cancelCommand;

    // source flags
    private int source;
    /**
     * Kind 5 takes the saved-rate path in confirm and paint, and kind 2 with no transaction blocks
     * the sign toggle.
     */
    private int kind;

    /**
     * Read only by confirm for a movement: true shows a TransactionForm, false pops this screen
     * and shows a MovementDetailList.
     */
    private boolean fromList;

    /**
     * OK runs the same confirm as the FIRE key, and Back leaves the screen without writing
     * amountText anywhere.
     */
    public final void commandAction(Command c, Displayable s) {
        try {
            if (c == okCommand) {
                confirm();
            } else if (c == cancelCommand) {
                // the kind 5 constructor zeroed the currency's rate: restore it, as confirm does
                if (originalText != null) {
                    currency.amount = FixedPoint.parseFixed(originalText);
                }
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception e) {
            System.err.println("CanvasImporto.commandAction( Command c, Displayable s ): " + e.getMessage());
        }
    }

    /**
     * Parses amountText and writes it to one target. source 1 selects the movement or the
     * transaction limit. Any other source selects the currency or the transaction, and kind 5
     * takes its own path.
     */
    private void confirm() {
        try {
            // Character 0 is always the sign.
            String firstChar = StringUtils.truncate(amountText, 1);
            long amount = 0L;
            
            // A leading '+' is dropped before parsing, while a '-' stays in the text passed to
            // parseFixed. Both layouts go through parseFixed, including whole-number text such as
            // "-25".
            if (firstChar.equals("+")) {
                if (decimalMode) {
                    amount = FixedPoint.parseFixed(amountText.substring(1));
                } else {
                    amount = FixedPoint.parseFixed(amountText.substring(1));
                }
            } else {
                if (decimalMode) {
                    amount = FixedPoint.parseFixed(amountText);
                } else {
                    amount = FixedPoint.parseFixed(amountText);
                }
            }
            
            // With no transaction set, the target is the movement given to the second constructor.
            if (source == 1) {
                if (transaction == null) {
                    movement.amount = amount;
                    
                    if (fromList) {
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 1));
                    } else {
                        MoneyManager2.getInstance().getDisplayManager().pop();
                        MoneyManager2.getInstance().display(new MovementDetailList(movement));
                    }
                } else {
                    transaction.limit = amount;
                    MoneyManager2.getInstance().getDisplayManager().pop();
                    MoneyManager2.getInstance().getDisplayManager().show(new MovementDetailList(movement));
                }
            } else {
                // For kind 5 the currency's rate is set back to the value it had when the screen
                // opened. The entered amount goes to the next screen as a separate argument.
                if (kind == 5) {
                    currency.amount = FixedPoint.parseFixed(originalText);
                    // This branch shows ItemDetailScreen without popping this canvas first, unlike
                    // the other branches.
                    MoneyManager2.getInstance().getDisplayManager().show(new ItemDetailScreen(kind, currency, amount));
                } else if (transaction == null) {
                    currency.amount = amount;
                    MoneyManager2.getInstance().getDisplayManager().pop();
                    MoneyManager2.getInstance().display(new ItemDetailScreen(kind, currency));
                } else {
                    // Source 4 writes the stored balance, the same field the first constructor
                    // loaded for that source.
                    if (source == 4) {
                        transaction.storedAmount = amount;
                    } else {
                        transaction.limit = amount;
                    }
                    MoneyManager2.getInstance().getDisplayManager().pop();
                    MoneyManager2.getInstance().display(new ItemDetailScreen(kind, transaction));
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Edits movement.amount. transaction stays null, so confirm writes to the movement when source
     * is 1, and kind keeps its default of 0.
     */
    public AmountEntryCanvas(Movement movement, boolean fromList, int source) {
        try {
            this.source = source;
            this.transaction = null;
            this.movement = movement;
            this.decimalMode = MoneyManager2.getInstance().getImpostazione().useDecimals;
            this.fromList = fromList;
            // currency is null here as well, so the decimal template is "-0.00".
            configureInput(this.decimalMode);
            
            if (movement.amount == 0L) {
                amountText = defaultAmount;
            } else {
                String v = decimalMode ? FixedPoint.formatRounded(movement.amount, 2) : FixedPoint.formatWhole(movement.amount);
                
                if (!StringUtils.truncate(v, 1).equals("-")) {
                    v = "+" + v;
                }
                
                amountText = v;
            }
            
            // Both branches create the same OK and Back commands, so fromList only changes where
            // confirm navigates.
            if (fromList) {
                okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
                cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
                addCommand(okCommand);
                addCommand(cancelCommand);
            } else {
                okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
                cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
                addCommand(okCommand);
                addCommand(cancelCommand);
            }
            
            setCommandListener(this);
        } catch (Exception e) {}
    }

    /**
     * Edits currency.amount, the rate. For kind 5 the current rate is saved as text and zeroed, so
     * entry starts from the default "+0.00" rather than the existing amount. confirm restores the
     * saved value.
     */
    public AmountEntryCanvas(int kind, CategoryRecord currency, int source) {
        try {
            this.source = source;
            this.transaction = null;
            this.currency = currency;
            this.decimalMode = MoneyManager2.getInstance().getImpostazione().useDecimals;
            this.kind = kind;
            
            if (kind == 5) {
                // The rate is saved as two-decimal text so that parseFixed can read it back in
                // confirm or on Back.
                originalText = FixedPoint.formatRounded(currency.amount, 2);
                currency.amount = 0L;
            }
            
            // This runs after currency is assigned, so the decimal template becomes "+0.00".
            configureInput(this.decimalMode);
            
            if (currency.amount == 0L) {
                amountText = defaultAmount;
            } else {
                // The rate is shown with two decimals whatever decimalMode is.
                amountText = FixedPoint.formatRounded(currency.amount, 2);
                // as in the other constructors, a '+' only where the text has no '-'
                if (!StringUtils.truncate(amountText, 1).equals("-")) {
                    amountText = "+" + amountText;
                }
            }
            
            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            addCommand(okCommand);
            addCommand(cancelCommand);
            
            setCommandListener(this);
        } catch (Exception e) {}
    }

    /**
     * Fills the screen white and draws a title, then the amount at mid-height, then the keypad on
     * touch screens, and last the character at cursorIndex in inverted colours.
     */
    public final void paint(Graphics g) {
        try {
            if (amountText != null) {
                // Turns the index counted from the end into a string position. Example: "-12.50"
                // with cursorIndex 4 gives position 2, the '2'.
                int cursorPos = amountText.length() - cursorIndex;
                int width = getWidth();
                int height = getHeight();
                
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, width, height);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                
                int textY = 2;
                // The title is chosen from source, movement, kind and currency; for kind 5 the
                // currency's name follows the label.
                if (source == 1) {
                    g.drawString(movement == null ? MoneyManager2.getInstance().getManageResource().getString(40) : MoneyManager2.getInstance().getManageResource().getString(50), 2, textY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(kind == 5 ? MoneyManager2.getInstance().getManageResource().getString(127) + currency.name : currency == null ? MoneyManager2.getInstance().getManageResource().getString(40) : MoneyManager2.getInstance().getManageResource().getString(84), 2, textY, Graphics.TOP | Graphics.LEFT);
                }
                
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // The large bold font set last is used for the amount, the cursor and the keypad,
                // and pointerPressed rebuilds the same font for its hit test.
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                
                // The amount ends at the right screen edge.
                int amountX = width - g.getFont().stringWidth(amountText);
                int amountY = height / 2;
                g.drawString(amountText, amountX, amountY, Graphics.TOP | Graphics.LEFT);
                
                if (hasPointerEvents()) {
                    drawKeypad(g);
                }
                
                Font font = g.getFont();
                // cursorX is the width of the text before the cursor, and the cell is as wide as
                // the one character under it.
                int cursorX = amountX + font.substringWidth(amountText, 0, cursorPos);
                int cursorY = height / 2;
                int cursorIndexInString = font.substringWidth(amountText, cursorPos, 1);
                int cursorHeight = g.getFont().getHeight();
                
                // Clipping to that cell, filling it dark blue (136 is 0x000088) and redrawing the
                // whole string in white shows only the cursor character inverted.
                g.setClip(cursorX, cursorY, cursorIndexInString, cursorHeight);
                g.setColor(136);
                g.fillRect(cursorX, cursorY, cursorIndexInString, cursorHeight);
                g.setColor(0xFFFFFF);
                g.drawString(amountText, amountX, cursorY, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {}
    }

    /**
     * Draws two rows of six keys, centred across the screen, starting two text lines below
     * mid-height. Each key is twice the width of "9" plus 4 pixels, so six keys span keyWidth * 6
     * + 24. Example: if "9" is 10 px wide, each key is 24 px and the keypad is 144 px.
     */
    private void drawKeypad(Graphics g) {
        try {
            String sampleText = "9";
            int keyWidth = g.getFont().stringWidth(sampleText) * 2;
            int keyHeight = g.getFont().getHeight();
            int keypadWidth = keyWidth * 6 + 24;
            int startY = getHeight() / 2 + g.getFont().getHeight() * 2;
            int startX = (getWidth() - keypadWidth) / 2;
            // '*' and '#' sit in the last column, which pointerPressed detects as index 5.
            String[] topRow = new String[] { "1", "2", "3", "4", "5", "*" };
            String[] bottomRow = new String[] { "6", "7", "8", "9", "0", "#" };
            
            int x = startX;
            for (int i = 0; i < 6; i++) {
                g.drawRect(x, startY, keyWidth + 4, keyHeight);
                g.drawString(topRow[i], x + 4, startY, Graphics.TOP | Graphics.LEFT);
                x += keyWidth + 4;
            }
            
            int y = startY + keyHeight;
            x = startX;
            for (int i = 0; i < 6; i++) {
                g.drawRect(x, y, keyWidth + 4, keyHeight);
                g.drawString(bottomRow[i], x + 4, y, Graphics.TOP | Graphics.LEFT);
                x += keyWidth + 4;
            }
        } catch (Exception e) {
            System.err.println("CanvasImporto.disegnaTastiera( Graphics g ): " + e.getMessage());
        }
    }

    /**
     * Repeats drawKeypad's geometry with the font that paint ends on, so each touch maps to the
     * key drawn at that spot.
     */
    public final void pointerPressed(int x, int y) {
        try {
            if (hasPointerEvents()) {
                Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
                String sampleText = "9";
                int keyWidth = font.stringWidth(sampleText) * 2;
                int keyHeight = font.getHeight();
                int keypadWidth = keyWidth * 6 + 24;
                int startY = getHeight() / 2 + font.getHeight() * 2;
                int startX = (getWidth() - keypadWidth) / 2;
                
                String[] topRow = new String[] { "1", "2", "3", "4", "5", "*" };
                String[] bottomRow = new String[] { "6", "7", "8", "9", "0", "#" };
                
                // Touches outside the keypad rectangle are ignored, and a y below the first row's
                // bottom edge selects the bottom row.
                if (x >= startX && x <= startX + keypadWidth && y >= startY && y <= startY + keyHeight * 2) {
                    if (y > startY + keyHeight) {
                        int startXPressed = startX;
                        int keyPressed = -1;
                        
                        for (int i = 0; i < 6; i++) {
                            // The bounds are strict, so a touch exactly on a key's edge matches no
                            // key.
                            if (x > startXPressed && x < startXPressed + keyWidth + 4) {
                                keyPressed = i;
                                break;
                            }
                            startXPressed += keyWidth + 4;
                        }
                        
                        // a touch between keys does nothing
                        if (keyPressed != -1) {
                            // '#' goes through handleKey like the hardware key. Digits go to
                            // inputDigit with fromRow0 true because the value is already 0 to 9.
                            if (keyPressed == 5) {
                                handleKey(KEY_POUND);
                            } else {
                                inputDigit(Integer.valueOf(bottomRow[keyPressed]).intValue(), true);
                            }
                            
                            repaint();
                        }
                    } else {
                        int startXPressed = startX;
                        int keyPressed = -1;
                        
                        for (int i = 0; i < 6; i++) {
                            if (x > startXPressed && x < startXPressed + keyWidth + 4) {
                                keyPressed = i;
                                break;
                            }
                            startXPressed += keyWidth + 4;
                        }
                        
                        if (keyPressed != -1) {
                            if (keyPressed == 5) {
                                // '*' also goes through handleKey, so the kind 2 sign lock applies
                                // to touches too.
                                handleKey(KEY_STAR);
                            } else {
                                inputDigit(Integer.valueOf(topRow[keyPressed]).intValue(), true);
                            }
                            
                            repaint();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("CanvasList.pointerPressed(int x, int y): " + e.getMessage());
        }
    }

    /**
     * Number keys 2, 4, 5, 6 and 8 may also report game actions. Excluding their codes lets them
     * type digits instead of moving the cursor or confirming.
     */
    public final void keyPressed(int keyCode) {
        try {
            int action = getGameAction(keyCode);
            
            // FIRE confirms directly, the same as the OK command.
            if (action == FIRE && keyCode != KEY_NUM5) {
                confirm();
            } else if (action == LEFT && keyCode != KEY_NUM4) {
                handleGameAction(keyCode);
            } else if (action == RIGHT && keyCode != KEY_NUM6) {
                handleGameAction(keyCode);
            } else if (action == UP && keyCode != KEY_NUM2) {
                handleGameAction(keyCode);
            } else if (action == DOWN && keyCode != KEY_NUM8) {
                handleGameAction(keyCode);
            } else {
                // Everything else goes to handleKey, including the excluded number keys, '*' and
                // '#'.
                handleKey(keyCode);
            }
            
            // The screen repaints after every key, even a key that changed nothing.
            repaint();
        } catch (Exception e) {}
    }

    /**
     * Moves one character toward the sign and skips the decimal point. Example: in "-0.00" with
     * cursorIndex 2 the index goes to 3, which is '.', so it ends at 4 on the units digit. An
     * index equal to the length, which is the sign, is the left limit.
     */
    private void moveCursorLeft() {
        try {
            if (amountText.length() != cursorIndex) {
                ++cursorIndex;
                
                if (amountText.indexOf(".") == amountText.length() - cursorIndex) {
                    ++cursorIndex;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Mirrors moveCursorLeft and stops at minCursor: from 4 it lands on 3, the '.', and moves on
     * to 2.
     */
    private void moveCursorRight() {
        try {
            if (cursorIndex != minCursor) {
                --cursorIndex;
                
                if (amountText.indexOf(".") == amountText.length() - cursorIndex) {
                    --cursorIndex;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * On the sign it flips between '+' and '-'. On a digit it counts up, and 9 wraps to 0 without
     * carrying into the next digit. Example: "+0.09" with cursorIndex 1 becomes "+0.00".
     */
    private void incrementDigit() {
        try {
            int cursorPos = amountText.length() - cursorIndex;
            String digit = amountText.substring(cursorPos, cursorPos + 1);
            
            if (cursorPos == 0) {
                if (digit.equals("-")) {
                    amountText = "+" + amountText.substring(1);
                } else {
                    amountText = "-" + amountText.substring(1);
                }
            } else {
                int d = Integer.parseInt(digit);
                int newDigit = 0;
                
                if (d == 9) {
                    newDigit = 0;
                } else {
                    newDigit = d + 1;
                }
                
                if (cursorPos == 0) {
                    amountText = Integer.toString(newDigit) + amountText.substring(1);
                } else if (cursorIndex == 1) {
                    // cursorIndex 1 is the last character, so only the tail is replaced.
                    amountText = amountText.substring(0, amountText.length() - 1) + Integer.toString(newDigit);
                } else {
                    amountText = amountText.substring(0, cursorPos) + Integer.toString(newDigit) + amountText.substring(cursorPos + 1);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Works like incrementDigit but counts down, with 0 wrapping to 9; on the sign it likewise
     * just flips it.
     */
    private void decrementDigit() {
        try {
            int cursorPos = amountText.length() - cursorIndex;
            String digit = amountText.substring(cursorPos, cursorPos + 1);
            
            if (cursorPos == 0) {
                if (digit.equals("-")) {
                    amountText = "+" + amountText.substring(1);
                } else {
                    amountText = "-" + amountText.substring(1);
                }
            } else {
                int d = Integer.parseInt(digit);
                int newDigit = 0;
                
                if (d == 0) {
                    newDigit = 9;
                } else {
                    newDigit = d - 1;
                }
                
                if (cursorPos == 0) {
                    amountText = Integer.toString(newDigit) + amountText.substring(1);
                } else if (cursorIndex == 1) {
                    amountText = amountText.substring(0, amountText.length() - 1) + Integer.toString(newDigit);
                } else {
                    amountText = amountText.substring(0, cursorPos) + Integer.toString(newDigit) + amountText.substring(cursorPos + 1);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Maps the direction actions to cursor moves and digit changes. Each one resets keyIndex, so
     * the next digit typed at the units digit or last decimal overwrites instead of inserting.
     * Returns true only when the key has no direction action, and keyPressed ignores the result.
     */
    private boolean handleGameAction(int keyCode) {
        boolean notHandled = false;
        
        try {
            switch (getGameAction(keyCode)) {
                case LEFT:
                    moveCursorLeft();
                    keyIndex = 0;
                    break;
                    
                case UP:
                    incrementDigit();
                    keyIndex = 0;
                    break;
                    
                case RIGHT:
                    moveCursorRight();
                    keyIndex = 0;
                    break;
                    
                case DOWN:
                    decrementDigit();
                    keyIndex = 0;
                    break;
                    
                default:
                    notHandled = true;
                    break;
            }
        } catch (Exception e) {}
        
        return notHandled;
    }

    private void handleKey(int keyCode) {
        try {
            switch (keyCode) {
                // '*' flips the sign and puts the cursor on it, except for kind 2 with no
                // transaction, where the sign cannot change.
                case KEY_STAR:
                    if (kind == 2 && transaction == null) {
                        return;
                    }
                    
                    cursorIndex = amountText.length();
                    String sign = StringUtils.truncate(amountText, 1);
                    
                    if (sign.equals("-")) {
                        amountText = "+" + amountText.substring(1);
                    } else {
                        amountText = "-" + amountText.substring(1);
                    }
                    
                    keyIndex = 0;
                    break;
                    
                case KEY_POUND:
                    // '#' jumps to the first decimal; in the whole-number layout it does nothing.
                    if (decimalMode) {
                        cursorIndex = 2;
                        keyIndex = 0;
                    }
                    break;
                    
                default:
                    // Any other code is tried as a digit key, and inputDigit drops codes that map
                    // to -1.
                    inputDigit(keyCode, false);
                    break;
            }
        } catch (Exception e) {}
    }

    /**
     * Maps KEY_NUM0 to KEY_NUM9 (the characters '0' to '9') to 0 to 9, and
     * anything else to -1.
     */
    private int digitValue(int keyCode) {
        int value = -1;
        
        try {
            switch (keyCode) {
                case KEY_NUM0:
                    value = 0;
                    break;
                case KEY_NUM1:
                    value = 1;
                    break;
                case KEY_NUM2:
                    value = 2;
                    break;
                case KEY_NUM3:
                    value = 3;
                    break;
                case KEY_NUM4:
                    value = 4;
                    break;
                case KEY_NUM5:
                    value = 5;
                    break;
                case KEY_NUM6:
                    value = 6;
                    break;
                case KEY_NUM7:
                    value = 7;
                    break;
                case KEY_NUM8:
                    value = 8;
                    break;
                case KEY_NUM9:
                    value = 9;
                    break;
            }
        } catch (Exception e) {}
        
        return value;
    }

    /**
     * Writes one digit at the cursor. On the sign the digit is dropped and the cursor moves onto
     * the first digit. Left of the units digit, and between the units digit and the last decimal,
     * the digit overwrites and the cursor moves one right. At the units digit and at the last
     * decimal the first digit overwrites and later digits insert, as keyIndex records.
     */
    private void inputDigit(int keyCode, boolean fromRow0) {
        try {
            int lastDigitPos = amountText.length() - cursorIndex;
            String currentDigit = amountText.substring(lastDigitPos, lastDigitPos + 1);
            
            if (lastDigitPos == 0) {
                --cursorIndex;
                keyIndex = 0;
            } else {
                // Touch input already carries the value 0 to 9, while key codes go through
                // digitValue.
                int inputValue = fromRow0 ? keyCode : digitValue(keyCode);
                
                if (inputValue != -1) {
                    // Example at the units digit of "-0.00": typing 1 gives "-1.00" and sets
                    // keyIndex, and typing 2 then inserts after it to give "-12.00". cursorIndex
                    // stays 4, so the cursor follows the newest units digit.
                    if (cursorIndex == maxIntegerCursor) {
                        if (keyIndex == 0) {
                            if (lastDigitPos == 0) {
                                amountText = Integer.toString(inputValue) + amountText.substring(1);
                            } else {
                                amountText = amountText.substring(0, lastDigitPos) + Integer.toString(inputValue) + amountText.substring(lastDigitPos + 1);
                            }
                            ++keyIndex;
                        } else {
                            amountText = amountText.substring(0, lastDigitPos + 1) + Integer.toString(inputValue) + amountText.substring(lastDigitPos + 1);
                            
                            if (amountText.length() > maxLength) {
                                int excess = amountText.length() - maxLength;
                                amountText = StringUtils.truncate(amountText, 1) + amountText.substring(excess);
                            }
                        }
                    } else if (cursorIndex > maxIntegerCursor) {
                        // Left of the units digit each digit overwrites and the cursor steps right
                        // toward the units digit.
                        amountText = amountText.substring(0, lastDigitPos) + Integer.toString(inputValue) + amountText.substring(lastDigitPos + 1);
                        --cursorIndex;
                        keyIndex = 0;
                    } else if (cursorIndex == maxDecimalCursor) {
                        if (keyIndex == 0) {
                            // The first digit at the last decimal replaces the final character.
                            amountText = amountText.substring(0, amountText.length() - 1) + Integer.toString(inputValue);
                            ++keyIndex;
                        } else {
                            amountText = amountText.substring(0, lastDigitPos + 1) + Integer.toString(inputValue) + amountText.substring(lastDigitPos + 1);
                            
                            int decimalPos = amountText.indexOf(".");
                            String decimals = amountText.substring(decimalPos + 1);
                            
                            // Example: "-0.05" with keyIndex set, typing 7 gives "-0.057", and the
                            // oldest decimal is then dropped to give "-0.57".
                            if (decimals.length() > maxDecimals) {
                                int excess = decimals.length() - maxDecimals;
                                amountText = amountText.substring(0, decimalPos + 1) + amountText.substring(decimalPos + 1 + excess);
                            }
                        }
                    } else if (cursorIndex < maxIntegerCursor && cursorIndex > maxDecimalCursor) {
                        // Between the units digit and the last decimal, the digit overwrites and
                        // the cursor moves one step right.
                        amountText = amountText.substring(0, lastDigitPos) + Integer.toString(inputValue) + amountText.substring(lastDigitPos + 1);
                        --cursorIndex;
                        keyIndex = 0;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("CanvasImporto.controllaNumero( int keyCode ): " + e.getMessage());
        }
    }

    /**
     * 0 means the next digit at the units digit or last decimal overwrites, and any other value
     * means it is inserted. Cursor moves, sign toggles and plain overwrites reset it.
     */
    private int keyIndex = 0;
    /**
     * Rate text saved by the kind 5 constructor and restored on confirm.
     */
    private String originalText;
}
