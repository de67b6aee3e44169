/*
 * Shows a paged list on a canvas in one of three modes fixed by the constructor: mode 1 lists
 * wallets with a total each, mode 2 lists one wallet's movements with a date column, and mode 3
 * lists the rows queryGrouped returns for a MovementQuery. Each constructor loads its items, sets
 * the header total and adds its own commands. The first paint measures header, rows and columns,
 * and every paint draws the visible page under a header holding the title, arrows and total. Keys
 * and taps move selectedIndex and pageCursor or step currentDate by a month, which refreshes
 * totals or movements. Commands replace the display stack with other screens, including two inner
 * forms for deleting and ordering.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.braviNix.MoneyManager2;

/**
 * The canvas is its own command listener: every constructor calls setCommandListener(this) after
 * adding its commands.
 */
public final class MovementListScreen extends Canvas implements CommandListener {
    /**
     * Scratch slot shared by the painting and measuring helpers; each helper that uses it
     * overwrites it on entry and restores the Graphics font from it before returning, so such
     * helpers must not be nested inside one another.
     */
    private Font savedFont;
    /**
     * Colour counterpart of savedFont, also overwritten by clearBackground at the start of every
     * paint.
     */
    private int savedColor;

    /**
     * Captured once at construction and used for all layout math, while clearBackground and
     * measureRowHeight ask the canvas for its size again.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * The first visible item is always selectedIndex minus pageCursor; both stay -1 until a paint
     * with items sets them to 0.
     */
    private int pageCursor; // cursor row within the visible page
    private int selectedIndex; // selected index into list
    /**
     * Number of whole rows that fit below the header, set by measureRowHeight; 0 until the first
     * paint.
     */
    private int pageSize;
    /**
     * Height of the two-line header band, set by measureRows and read by row painting, paging and
     * tap handling.
     */
    private int headerHeight;
    private int rowHeight;

    /**
     * Right border of the date column in mode 2 (the "09" width plus 2 px) and 0 in the other
     * modes; measureColumns keeps dateColumnX + amountColumnX + amountWidth equal to canvasWidth.
     */
    private int dateColumnX;
    /**
     * Width of the description column; with no date column it is also the x of the divider before
     * the amount, and it is the width the two-argument truncateText cuts to.
     */
    private int amountColumnX;
    private int amountWidth;

    /**
     * Figure shown on the header's second line; the constructors, computeTotals and reloadItems
     * each choose it by the mode and the settings.
     */
    private long total;
    /**
     * Follows items.size() > 0 after each load; it selects between the empty message and the row
     * painters and decides which item commands updateCommands shows.
     */
    private boolean hasItems;
    /**
     * Month on display. Modes 1 and 2 take it from getDataCorrente(); the two step methods change
     * it in place and store it back with setDataCorrente. The mode 3 constructor does not assign
     * it.
     */
    private Calendar currentDate;
    /**
     * Set by the constructors, by the arrow keys and by header taps; the next paint then
     * re-measures the layout and, when there are items, moves the selection back to the first row.
     */
    private boolean needsRedraw;
    /**
     * Set by measureColumns when the cents sample is too wide; the row painters then drop the last
     * three characters of each decimal amount. No code here sets it back to false.
     */
    private boolean truncateCents;

    /**
     * Holds Transaction wallets in mode 1 and Movement rows in modes 2 and 3; each painter casts
     * elements to the type its mode expects.
     */
    private Vector items;
    /**
     * The wallet shown in mode 2 and null in modes 1 and 3; several methods test it for null
     * rather than reading mode.
     */
    private Transaction wallet;
    /**
     * Last font set by a row painter; each row painter reassigns it before every use.
     */
    private Font rowFont;
    /**
     * Copy of the useDecimals setting taken at construction; it picks formatRounded with two
     * places or formatWhole for every amount on screen.
     */
    private boolean decimalAmounts;
    /**
     * Query shown in mode 3 and null otherwise; paintHeader reads its account, endDate and
     * useDateRange.
     */
    private MovementQuery period;

    // display mode
    private int mode;

    // display actions
    private Command exitCommand;
    /**
     * Each constructor creates only the commands its mode uses and the rest stay null;
     * commandAction compares by reference, so a null field never matches an incoming command.
     */
    private Command manageCommand;
    private Command newItemCommand;
    private Command viewCommand;
    private Command deleteCommand;
    private Command deleteAllCommand;
    private Command infoCommand;
    private Command orderCommand;
    private Command statisticsCommand;
    private Command reportCommand;
    private Command closeCommand;
    private Command portfoliosCommand;
    /**
     * Exists only in mode 1, where updateCommands shows it only while the wallet list has entries.
     */
    private Command openCommand;

    /**
     * Builds mode 1, the wallet list. The caller's Vector becomes items itself, so computeTotals
     * writes computedAmount and possibly storedAmount into the caller's wallet objects.
     */
    public MovementListScreen(Vector items) {
        this.canvasWidth = super.getWidth();
        this.canvasHeight = super.getHeight();
        this.pageCursor = -1;
        this.selectedIndex = -1;
        this.pageSize = 0;
        this.headerHeight = 0;
        this.rowHeight = 0;
        this.dateColumnX = 0;
        this.amountColumnX = 0;
        this.amountWidth = 0;
        this.total = 0l;
        this.hasItems = false;
        // Read before computeTotals, which filters each wallet's movements by this date.
        this.currentDate = MoneyManager2.getInstance().getDataCorrente();
        this.needsRedraw = true;

        // items and config
        this.items = items;
        this.wallet = null;
        this.truncateCents = false;
        this.decimalAmounts = MoneyManager2.getInstance().getImpostazione().useDecimals;

        // display mode
        this.mode = 1;
        // No wallet is current on the wallet list; the mode 2 constructor sets its own wallet
        // here, which paintHeader, openNewMovement and deleteItem read back.
        MoneyManager2.getInstance().setPortafoglioCorrente(null);

        // cursor
        this.hasItems = items.size() > 0;
        // Fills each wallet's computedAmount, may seed its storedAmount, and sums the header
        // total.
        computeTotals();

        // display actions
        this.openCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(93), Command.SCREEN, 1);
        this.orderCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(75), Command.SCREEN, 2);
        this.manageCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(27),
                Command.SCREEN, 3);
        this.statisticsCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(119),
                Command.SCREEN, 4);
        this.infoCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(31),
                Command.SCREEN, 5);
        this.exitCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(26),
                Command.EXIT, 6);
        // Added even for an empty list; updateCommands below removes it again when hasItems is
        // false.
        addCommand(openCommand);
        addCommand(orderCommand);
        addCommand(manageCommand);
        addCommand(statisticsCommand);
        addCommand(infoCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        updateCommands();
    }

    /**
     * Builds mode 2 for one wallet: its movements, a date column, and commands for creating,
     * viewing and deleting movements.
     */
    public MovementListScreen(Transaction wallet) {
        this.canvasWidth = super.getWidth();
        this.canvasHeight = super.getHeight();
        this.pageCursor = -1;
        this.selectedIndex = -1;
        this.pageSize = 0;
        this.headerHeight = 0;
        this.rowHeight = 0;
        this.dateColumnX = 0;
        this.amountColumnX = 0;
        this.amountWidth = 0;
        this.total = 0l;
        this.hasItems = false;
        this.currentDate = MoneyManager2.getInstance().getDataCorrente();
        this.needsRedraw = true;

        // items and config
        this.items = new Vector();
        this.wallet = wallet;
        this.truncateCents = false;
        this.decimalAmounts = MoneyManager2.getInstance().getImpostazione().useDecimals;

        // display mode
        this.mode = 2;
        // Made current before the header ever paints, because paintHeader takes the mode 2
        // currency symbol from the current wallet.
        MoneyManager2.getInstance().setPortafoglioCorrente(this.wallet);
        // Movements are loaded before the total so sumItems can use them. The total is the stored
        // amount when the monthly balance is off and the current period is shown, the MovementManager
        // total when the row limit is on, and otherwise the sum of the loaded movements.
        this.items = MoneyManager2.getInstance().getMovimenti(this.wallet);

        // cursor
        if (!MoneyManager2.getInstance().getImpostazione().monthlyBalance
                && DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
            this.total = wallet.storedAmount;

        } else if (MoneyManager2.getInstance().getImpostazione().rowLimitEnabled) {
            // The DateRangeFilter pairs currentDate with the displayMode setting, the same filter
            // computeTotals uses for each wallet.
            this.total = MovementManager.getInstance(wallet.id).sumAmount(
                    new DateRangeFilter(this.currentDate, MoneyManager2.getInstance().getImpostazione().displayMode), null);

        } else {
            this.total = sumItems();
        }
        // Set after the load and before updateCommands, which reads it.
        this.hasItems = items.size() > 0;

        // display actions
        this.newItemCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(28),
                Command.SCREEN, 1);
        this.viewCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(29),
                Command.SCREEN, 2);
        this.deleteCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(30),
                Command.SCREEN, 3);
        this.deleteAllCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(132),
                Command.SCREEN, 4);
        // A BACK-type command that, in commandAction, rebuilds the wallet list rather than
        // returning to the previous screen.
        this.portfoliosCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(46),
                Command.BACK, 5);
        this.orderCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(75),
                Command.SCREEN, 6);
        this.manageCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(27),
                Command.SCREEN, 7);
        this.statisticsCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(119),
                Command.SCREEN, 8);
        this.reportCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(80),
                Command.SCREEN, 9);
        this.infoCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(31),
                Command.SCREEN, 10);
        this.exitCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(26),
                Command.EXIT, 11);
        addCommand(newItemCommand);
        addCommand(orderCommand);
        addCommand(manageCommand);
        addCommand(statisticsCommand);
        addCommand(reportCommand);
        addCommand(infoCommand);
        addCommand(portfoliosCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        // Adds view, delete and delete-all only when the wallet has movements.
        updateCommands();
    }

    /**
     * Builds mode 3 for a MovementQuery: rows come from loadItems, the total is their sum, only
     * close, wallets and exit are offered, and updateCommands is not called here.
     */
    public MovementListScreen(MovementQuery period) {
        this.canvasWidth = super.getWidth();
        this.canvasHeight = super.getHeight();
        this.pageCursor = -1;
        this.selectedIndex = -1;
        this.pageSize = 0;
        this.headerHeight = 0;
        this.rowHeight = 0;
        this.dateColumnX = 0;
        this.amountColumnX = 0;
        this.amountWidth = 0;
        this.total = 0l;
        this.hasItems = false;
        this.needsRedraw = true;

        // items and config
        this.items = new Vector();
        this.period = period;
        this.truncateCents = false;
        this.decimalAmounts = MoneyManager2.getInstance().getImpostazione().useDecimals;

        // display mode
        this.mode = 3;

        // cursor
        this.items = loadItems();
        // Sums the rows just loaded, so it must follow loadItems.
        this.total = sumItems();
        this.hasItems = items.size() > 0;

        // display actions
        this.portfoliosCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(46),
                Command.SCREEN, 4);
        this.closeCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(34),
                Command.BACK, 5);
        this.exitCommand = new Command(
                MoneyManager2.getInstance().getManageResource().getString(26),
                Command.EXIT, 6);
        addCommand(closeCommand);
        addCommand(portfoliosCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    /**
     * Asks the MovementManager for period.account's id for the rows matching the query; any
     * exception yields an empty Vector, so the screen then shows the empty message.
     */
    private Vector loadItems() {
        Vector items = new Vector();
        try {
            items = MovementManager.getInstance(period.account.id).queryGrouped(period);
        } catch (Exception ignored) {
        }
        return items;
    }

    /**
     * Removes the item commands and adds them back only when hasItems, which keeps each one
     * present at most once however often it runs. With a wallet it toggles view, delete and delete
     * all; without one only openCommand. Exceptions are dropped.
     */
    private void updateCommands() {
        try {
            if (wallet != null) {
                removeCommand(viewCommand);
                removeCommand(deleteCommand);
                removeCommand(deleteAllCommand);
                if (hasItems) {
                    addCommand(viewCommand);
                    addCommand(deleteCommand);
                    addCommand(deleteAllCommand);
                }
            } else {
                removeCommand(openCommand);
                if (hasItems) {
                    addCommand(openCommand);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Recomputes every wallet's sum for currentDate and adds it to total, walking items from last
     * to first. Each wallet's computedAmount gets the fresh sum; which figure goes into total
     * follows the rule stated inside the loop. An exception stops the walk and leaves the partial
     * total.
     */
    private void computeTotals() {
        try {
            long entryTotal;
            long paymentTotal = 0;
            Transaction entry = null;

            // Reset because goPrevious and goNext call this again on the same wallets.
            total = 0l;
            int size = items.size();
            // i and j start equal and both drop by one per pass, so each wallet is written back to
            // the index it was read from.
            for (int i = size, j = size; --i >= 0; ) {
                entry = (Transaction) items.elementAt(i);
                paymentTotal = MovementManager.getInstance(entry.id).sumAmount(
                        new DateRangeFilter(currentDate, MoneyManager2.getInstance().getImpostazione().displayMode), null);

                // When the monthly balance is off and the current period is shown, a wallet's total is
                // its stored amount. In every other case it is the total freshly computed for
                // currentDate. paintWalletRow uses the same rule to pick which amount to show.
                if (!MoneyManager2.getInstance().getImpostazione().monthlyBalance
                        && DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
                    // A storedAmount of exactly 0 is replaced by the fresh sum and the wallet is
                    // written back through WalletManager; any nonzero storedAmount is kept as it
                    // is.
                    if (entry.storedAmount == 0l) {
                        entry.storedAmount = paymentTotal;
                        WalletManager.getInstance().updateWallet(entry);
                    }
                    entryTotal = entry.storedAmount;
                    total += entryTotal;

                } else {
                    entryTotal = paymentTotal;
                    total += entryTotal;
                }
                // Set in both branches, so paintWalletRow has the fresh sum whenever it does not
                // show storedAmount.
                entry.computedAmount = paymentTotal;
                items.setElementAt(entry, --j);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reloads the mode 2 wallet's movements and chooses total by the same three-way rule as the
     * mode 2 constructor; hasItems follows the new list. An exception keeps whatever was assigned
     * before it.
     */
    private void reloadItems() {
        try {
            items = MoneyManager2.getInstance().getMovimenti(wallet);
            if (!MoneyManager2.getInstance().getImpostazione().monthlyBalance
                    && DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
                total = wallet.storedAmount;

            } else if (MoneyManager2.getInstance().getImpostazione().rowLimitEnabled) {
                total = MovementManager.getInstance(wallet.id).sumAmount(
                        new DateRangeFilter(currentDate, MoneyManager2.getInstance().getImpostazione().displayMode), null);

            } else {
                total = sumItems();
            }
            hasItems = items.size() > 0;
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws each frame in layers: white background, then the page of rows or the empty message,
     * then the header last so it covers what lies beneath it. When needsRedraw is set, it first
     * measures the layout and resets the selection to the first row.
     */
    public final void paint(Graphics g) {
        try {
            if (needsRedraw) {
                clearBackground(g);
                // Cleared before measuring, so the measuring runs once per request even if a later
                // step throws.
                needsRedraw = false;

                // measureRows must come first, because measureRowHeight divides the space below
                // headerHeight into rows.
                measureRows(g);
                measureRowHeight(g);
                if (hasItems) {
                    // column layout and cursor reset
                    measureColumns(g);
                    pageCursor = 0;
                    selectedIndex = 0;
                }
            }
            // Cleared again on every frame, since scrolling with the up and down keys repaints
            // without setting needsRedraw.
            clearBackground(g);
            if (!hasItems) {
                // if table has no items
                paintEmptyMessage(g);

            } else {
                // otherwise valid
                // calculate paint strategy
                switch (mode) {
                    // paint movements
                    case 3:
                        paintMovements(g);
                        break;

                    // paint dated movements
                    case 2:
                        paintDatedMovements(g);
                        break;

                    // paint wallets
                    case 1:
                        paintWallets(g);
                        break;

                    // unknown mode
                    default:
                        // do nothing
                        break;
                }
            }
            // paint header on top of the list
            paintHeader(g);
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the key to a game action and acts on it. Each branch also requires that the key code is
     * not the digit key (5, 4, 6, 2 or 8) that can map to the same action, so digit keys do
     * nothing here. Up and down wrap at the ends of the list while keeping the first visible item
     * at selectedIndex - pageCursor.
     */
    public final void keyPressed(int keyCode) {
        try {
            // retrieve list size
            int size = items.size();

            // convert J2ME keypad code to game action code
            int keys = super.getGameAction(keyCode);

            // if fire
            if ((keys == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5)) {
                // on the wallet list open a wallet, on one wallet a movement; the period
                // screen's grouped rows open nothing
                if (mode == 1) {
                    openSelectedItem();
                } else if (mode == 2) {
                    // if the wallet has no movements
                    if (items.size() > 0) {
                        openMovement();
                    } else {
                        openNewMovement();
                    }
                }
            } else if ((keys == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4)) {
                // if left jump to previous month
                needsRedraw = true;
                // goPrevious already puts the cursor on the first row; needsRedraw makes the
                // repaint re-measure the layout as well.
                goPrevious();
                repaint();

            } else if ((keys == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)) {
                // if right jump to next month
                needsRedraw = true;
                goNext();
                repaint();

            } else if ((keys == Canvas.UP) && (keyCode != Canvas.KEY_NUM2)) {
                // move up cursore
                if (selectedIndex == 0) { // if top rows
                    // Wrapping from the top selects the last item and puts it on the last visible
                    // row. Example: 10 items and pageSize 5 give selectedIndex 9 and pageCursor 4,
                    // so items 5 to 9 show; with 3 items pageCursor becomes 2 and the page starts
                    // at item 0.
                    selectedIndex = size - 1; // jump to last row

                    // update top row position
                    pageCursor = (size < pageSize ? selectedIndex : (pageSize - 1));
                } else {
                    // While the cursor sits on the top row, pageCursor stays 0 and the lower
                    // selectedIndex scrolls the page up by one item.
                    if (pageCursor > 0) {
                        pageCursor--; // adjust top row position
                    }
                    selectedIndex--; // adjust selected row
                }
                // force repaint
                repaint();

            } else if ((keys == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8)) {
                // move down cursore
                if (selectedIndex == (size - 1)) { // if last row
                    // Wrapping from the last item returns to the very first page.
                    selectedIndex = 0; // jump to first row of list
                    pageCursor = 0; // top row position
                } else {
                    // On the bottom row pageCursor stays at pageSize - 1, so the higher
                    // selectedIndex scrolls the page down. Example: pageSize 5, pageCursor 4 and
                    // selectedIndex 7 becoming 8 move the first visible item from 3 to 4.
                    if (pageCursor < (pageSize - 1)) {
                        pageCursor++; // update top row position
                    }
                    selectedIndex++; // update selected row position
                }
                // force repaint
                repaint();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the display stack with a mode 2 screen for the selected entry, cast to Transaction,
     * so it suits the mode 1 wallet list.
     */
    private void openSelectedItem() {
        try {
            // remove all screens
            MoneyManager2.getInstance().getDisplayManager().removeAllElements();

            // open a new screen
            MoneyManager2.getInstance().display(new MovementListScreen((Transaction) items.elementAt(selectedIndex)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Steps currentDate one month back and refreshes the data: mode 1 recomputes totals, mode 2
     * reloads movements, mode 3 keeps its rows. The selection goes to the first row, and
     * updateCommands then matches the commands to the new hasItems.
     */
    private void goPrevious() {
        try {
            selectedIndex = 0;
            pageCursor = 0;
            stepMonthBack();
            // On the wallet list, the same entries are kept and only their totals are recomputed
            // for the new date. A single wallet reloads its movements instead; the period screen
            // keeps its rows and total.
            if (mode == 1) {
                computeTotals();
            } else if (mode == 2) {
                reloadItems();
            }
            updateCommands();
        } catch (Exception ignored) {
        }
    }

    /**
     * Mirror of goPrevious for the next month, with the same cursor reset, per-mode refresh and
     * command update.
     */
    private void goNext() {
        try {
            selectedIndex = 0;
            pageCursor = 0;
            stepMonthForward();
            if (mode == 1) {
                computeTotals();
            } else if (mode == 2) {
                reloadItems();
            }
            updateCommands();
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves currentDate to the previous month when the displayMode setting is 1; any other value
     * leaves the date alone but still stores it with setDataCorrente. The new day is today's day
     * when the new month is today's month, otherwise the 1st. Example: a January date becomes 1
     * December of the year before.
     */
    private void stepMonthBack() {
        try {
            int month = 0;
            int year = 0;
            int mm = 0;
            int yy = 0;
            int dd = 0;
            int tm = 0;

            // cal holds the present moment, compared below with the month reached.
            Calendar cal = Calendar.getInstance();

            cal.setTime(new Date(System.currentTimeMillis()));
            switch (MoneyManager2.getInstance().getImpostazione().displayMode) {
                // month selection
                case 1:
                    tm = currentDate.get(Calendar.MONTH);
                    year = currentDate.get(Calendar.YEAR);
                    // January wraps to December, and the year is lowered before the month is set.
                    if (tm == Calendar.JANUARY) {
                        month = Calendar.DECEMBER;
                        currentDate.set(Calendar.YEAR, year - 1);
                    } else {
                        month = tm - 1;
                    }
                    // day 1 first, so that a 31st does not run over into the month after
                    currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    currentDate.set(Calendar.MONTH, month);

                    /*
                     * if the default is the current month, then set the date on today
                     */
                    mm = cal.get(Calendar.MONTH);
                    yy = cal.get(Calendar.YEAR);
                    // Example: stepping back into the present month lands on today's day, so a
                    // movement opened from here with openNewMovement is timestamped today rather
                    // than on the 1st.
                    if (yy == currentDate.get(Calendar.YEAR) && mm == currentDate.get(Calendar.MONTH)) {
                        dd = cal.get(Calendar.DAY_OF_MONTH);
                        currentDate.set(Calendar.DAY_OF_MONTH, dd);
                    } else {
                        currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;

                default:
                    // do nothing
                    break;
            }
            // Stored back so anything reading getDataCorrente() sees the month now on display.
            MoneyManager2.getInstance().setDataCorrente(currentDate);

        } catch (Exception ignored) {
        }
    }

    /**
     * Moves currentDate to the next month under the same rules as stepMonthBack: only displayMode
     * 1 steps, the day becomes today's in the present month and the 1st elsewhere, and the date is
     * stored with setDataCorrente.
     */
    private void stepMonthForward() {
        try {
            int month = 0;
            int year = 0;
            int mm = 0;
            int yy = 0;
            int dd = 0;
            int tm = 0;

            // add +1 month
            Calendar cal = Calendar.getInstance();

            cal.setTime(new Date(System.currentTimeMillis()));
            switch (MoneyManager2.getInstance().getImpostazione().displayMode) {
                // month selection
                case 1:
                    tm = currentDate.get(Calendar.MONTH);
                    year = currentDate.get(Calendar.YEAR);
                    // December wraps to January, with the year raised before the month is set.
                    if (tm == Calendar.DECEMBER) {
                        month = Calendar.JANUARY;
                        currentDate.set(Calendar.YEAR, year + 1);
                    } else {
                        month = tm + 1;
                    }
                    // Day 1 is set before the month, as in stepMonthBack, so a day the new month
                    // lacks cannot carry the date into the month after.
                    currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    currentDate.set(Calendar.MONTH, month);

                    /*
                     * if the default is the current month, then set the date on today
                     */
                    mm = cal.get(Calendar.MONTH);
                    yy = cal.get(Calendar.YEAR);
                    if (yy == currentDate.get(Calendar.YEAR) && mm == currentDate.get(Calendar.MONTH)) {
                        dd = cal.get(Calendar.DAY_OF_MONTH);
                        currentDate.set(Calendar.DAY_OF_MONTH, dd);
                    } else {
                        currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;

                default:
                    // do nothing
                    break;
            }
            MoneyManager2.getInstance().setDataCorrente(currentDate);

        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the visible page of wallet rows, starting at item selectedIndex - pageCursor and
     * highlighting the selected one. If items remain after a full page, one more row fills the
     * leftover pixels. Example: a 200 px canvas, 35 px header and 20 px rows give pageSize 8, and
     * a ninth row partly shows at the bottom.
     */
    private void paintWallets(Graphics g) {
        try {
            // save current foreground color
            savedColor = g.getColor();

            // save current font
            savedFont = g.getFont();

            // Starts one pixel up; the highlight is filled from ptY + 1, so it begins exactly at
            // headerHeight.
            int ptY = headerHeight - 1;
            int jj = (selectedIndex - pageCursor);
            int size = items.size();

            int i;
            for (i = jj; i < (pageSize + jj) && i < size; i++) {
                // pageCursor + jj equals selectedIndex, so only the selected item is highlighted.
                if (pageCursor + jj == i) {
                    paintWalletRow(g, (Transaction) items.elementAt(i), ptY, true);
                } else {
                    paintWalletRow(g, (Transaction) items.elementAt(i), ptY, false);
                }
                ptY += rowHeight;
            }
            // i now points just past the page; this extra row is never highlighted.
            if (i < size) {
                paintWalletRow(g, (Transaction) items.elementAt(i), ptY, false);
            }
            // restore old font
            g.setFont(savedFont);

            // restore foreground color
            g.setColor(savedColor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same paging as paintWallets, drawing mode 2 movements with paintDatedRow; every element must
     * be a Movement.
     */
    private void paintDatedMovements(Graphics g) {
        try {
            // save current foreground color
            savedColor = g.getColor();

            // save current font
            savedFont = g.getFont();

            int ptY = headerHeight - 1;
            int jj = (selectedIndex - pageCursor);
            int size = items.size();

            int i;
            for (i = jj; i < (pageSize + jj) && i < size; i++) {
                if (pageCursor + jj == i) {
                    paintDatedRow(g, (Movement) items.elementAt(i), ptY, true);
                } else {
                    paintDatedRow(g, (Movement) items.elementAt(i), ptY, false);
                }
                ptY += rowHeight;
            }
            if (i < size) {
                paintDatedRow(g, (Movement) items.elementAt(i), ptY, false);
            }
            // restore old font
            g.setFont(savedFont);

            // restore foreground color
            g.setColor(savedColor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same paging again for mode 3's rows, drawn by paintMovementRow without a date column.
     */
    private void paintMovements(Graphics g) {
        try {
            // save current foreground color
            savedColor = g.getColor();

            // save current font
            savedFont = g.getFont();

            int ptY = headerHeight - 1;
            int jj = (selectedIndex - pageCursor);
            int size = items.size();

            int i;
            for (i = jj; i < (pageSize + jj) && i < size; i++) {
                if (pageCursor + jj == i) {
                    paintMovementRow(g, (Movement) items.elementAt(i), ptY, true);
                } else {
                    paintMovementRow(g, (Movement) items.elementAt(i), ptY, false);
                }
                ptY += rowHeight;
            }
            if (i < size) {
                paintMovementRow(g, (Movement) items.elementAt(i), ptY, false);
            }
            // restore old font
            g.setFont(savedFont);

            // restore foreground color
            g.setColor(savedColor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one mode 3 row: optional highlight, the category in bold cut to the description
     * column, a divider at amountColumnX, the amount right-aligned in plain font, and a separator
     * along the row's bottom edge.
     */
    private void paintMovementRow(Graphics g, Movement item, int ptY, boolean paintBackground) {
        final int hPadding = 2; // horizontal padding
        String field = null;

        try {
            // DRAW BACKGROUND (if needed)
            if (paintBackground) {
                // The highlight starts one pixel below ptY so the separator drawn along the bottom
                // of the row above stays visible.
                g.setColor(0x66CCFF);
                g.fillRect(0, 1 + ptY, canvasWidth, rowHeight);
            }

            // DRAW DESCRIPTION (in bold font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(rowFont);
            // The baseline position, not the full font height, centres the text: its top goes at
            // ptY + (rowHeight - baseline) / 2, e.g. 20 px rows and a 12 px baseline put it 4 px
            // down.
            int fontHeight = g.getFont().getBaselinePosition();

            // draw column for description
            g.setColor(0x99CC);
            g.drawLine(amountColumnX, ptY, amountColumnX, ptY + rowHeight);

            // retrieve amount
            long amount = (item.amount);

            // draw description
            g.setColor(0);
            // Cut to amountColumnX, the width of the description column in this mode.
            field = truncateText(item.category, rowFont);
            g.drawString(field, hPadding, ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW AMOUNT (with normal font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(rowFont);
            field = null;

            // format amount based upon application settings
            if (decimalAmounts) { // decimal amounts
                // Two decimal places; with truncateCents the last three characters go, the same
                // three that tell the "-99999.99" sample from "-99999" in measureColumns. A text
                // of three characters or fewer is kept whole.
                field = FixedPoint.formatRounded(amount, 2);
                if (truncateCents && (field.length() > 3)) {
                    field = field.substring(0, field.length() - 3);
                }
            } else { // integer amounts
                field = FixedPoint.formatWhole(amount);
            }

            // draw amount item
            g.setFont(rowFont);
            // dateColumnX + amountColumnX + amountWidth equals canvasWidth, so subtracting the
            // text width ends it at the canvas edge. Example: amountColumnX 122, amountWidth 54
            // and a 30 px amount start at 146 and end at 176.
            g.drawString(field, dateColumnX + amountColumnX + (amountWidth - g.getFont().stringWidth(field)),
                    ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW HORIZONTAL ROW (ruled separator)
            g.setColor(0xCC);
            g.drawLine(0, ptY + rowHeight, canvasWidth, ptY + rowHeight);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shown instead of rows when hasItems is false: a bold resource string centred horizontally
     * with its top at half the canvas height. It also calls updateCommands, so the item commands
     * are dropped on each paint of an empty list.
     */
    private void paintEmptyMessage(Graphics g) {
        try {
            // save current foreground color
            savedColor = g.getColor();

            // save current font
            savedFont = g.getFont();
            int ptY = 0;

            // DRAW MESSAGE
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(rowFont);
            int fontHeight = g.getFont().getBaselinePosition();

            // draw description
            g.setColor(0);
            String label = MoneyManager2.getInstance().getManageResource().getString(45);
            g.drawString(label, (canvasWidth - g.getFont().stringWidth(label)) / 2, canvasHeight / 2,
                    Graphics.TOP | Graphics.LEFT);

            // restore old font
            g.setFont(savedFont);

            // restore foreground color
            g.setColor(savedColor);

            // update actions
            updateCommands();
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one mode 1 wallet row like paintMovementRow, but with the wallet's description and an
     * amount whose source and colour depend on the settings and the wallet's limit.
     */
    private void paintWalletRow(Graphics g, Transaction item, int ptY, boolean paintBackground) {
        final int hPadding = 2; // horizontal padding
        String field = null;

        try {
            // DRAW BACKGROUND (if needed)
            if (paintBackground) {
                g.setColor(0x66CCFF);
                g.fillRect(0, 1 + ptY, canvasWidth, rowHeight);
            }

            // DRAW DESCRIPTION (in bold font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(rowFont);
            int fontHeight = g.getFont().getBaselinePosition();

            // draw column for description
            g.setColor(0x99CC);
            g.drawLine(amountColumnX, ptY, amountColumnX, ptY + rowHeight);

            // retrieve amount
            long amount = 0l;
            // The same condition computeTotals tests, so each row shows the figure that was summed
            // into total.
            if (!MoneyManager2.getInstance().getImpostazione().monthlyBalance
                    && DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
                amount = item.storedAmount;
            } else {
                amount = item.computedAmount;
            }

            // set foreground color, based upon wallet info and amount
            this.setAmountColor(g, item, amount, true);

            // draw description
            field = truncateText(item.description, rowFont);
            g.drawString(field, hPadding, ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW AMOUNT (with normal font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(rowFont);
            field = null;

            // format amount based upon application settings
            if (decimalAmounts) { // decimal amounts
                field = FixedPoint.formatRounded(amount, 2);
                if (truncateCents && (field.length() > 3)) {
                    field = field.substring(0, field.length() - 3);
                }
            } else { // integer amounts
                field = FixedPoint.formatWhole(amount);
            }

            // draw amount item
            g.setFont(rowFont);
            g.drawString(field, dateColumnX + amountColumnX + (amountWidth - g.getFont().stringWidth(field)),
                    ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW HORIZONTAL ROW (ruled separator)
            g.setColor(0xCC);
            g.drawLine(0, ptY + rowHeight, canvasWidth, ptY + rowHeight);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the text colour for a wallet's amount. A null wallet leaves the colour unchanged; mode
     * 3 and wallets without limitEnabled skip the limit test. Example: a limit converting to 500
     * turns 600 red; one converting to -100 turns -150 red, while -50 stays black or yellow.
     */
    private void setAmountColor(Graphics g, Transaction wallet, long amount, boolean selected) {
        try {
            if (wallet != null) {
                if (wallet.limitEnabled && !(mode == 3)) {
                    // The amount is converted with FixedPoint.fromLong and compared with the
                    // wallet's limit converted the same way. A threshold at or below zero flags
                    // amounts under it; a positive threshold flags amounts above it.
                    long limitThreshold = FixedPoint.fromLong(wallet.limit);

                    // paint red when the amount is outside the wallet limit
                    if ((limitThreshold <= 0l && FixedPoint.fromLong(amount) < limitThreshold)
                            || (limitThreshold > 0l && FixedPoint.fromLong(amount) > limitThreshold)) {
                        // use red
                        g.setColor(0xFF0000);

                    } else {
                        // black when selected, yellow otherwise
                        g.setColor(selected ? 0x000000 : 0xFFFF00);

                    }
                } else {
                    // black when selected, yellow otherwise
                    g.setColor(selected ? 0x000000 : 0xFFFF00);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one mode 2 row in three columns: the day from the movement's timestamp, its category
     * in bold, and its amount right-aligned in black.
     */
    private void paintDatedRow(Graphics g, Movement item, int ptY, boolean paintBackground) {
        final int hPadding = 2; // horizontal padding
        String field = null;

        try {
            // DRAW BACKGROUND (if needed)
            if (paintBackground) {
                g.setColor(0x66CCFF);
                g.fillRect(0, 1 + ptY, canvasWidth, rowHeight);
            }

            // DRAW DATE (first column)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(rowFont);
            int fontHeight = g.getFont().getBaselinePosition();

            // draw column for date and description
            g.setColor(0x99CC);
            // Border after the date column, whose width measureColumns took from the "09" sample;
            // the date text is not truncated.
            g.drawLine(dateColumnX, ptY, dateColumnX, ptY + rowHeight);

            // draw date
            g.setColor(0);
            field = DateUtils.formatDay(new Date(item.timestamp));
            g.drawString(field, hPadding, ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW DESCRIPTION (in bold font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(rowFont);

            // draw column for description
            g.setColor(0x99CC);
            // The description column runs from dateColumnX to dateColumnX + amountColumnX, so its
            // width is amountColumnX, the limit the two-argument truncateText uses.
            g.drawLine(dateColumnX + amountColumnX, ptY, dateColumnX + amountColumnX, ptY + rowHeight);

            // draw description
            g.setColor(0);
            field = truncateText(item.category, rowFont);
            g.drawString(field, dateColumnX + hPadding, ptY + (rowHeight - fontHeight) / 2,
                    Graphics.TOP | Graphics.LEFT);

            // DRAW AMOUNT (next column with normal font)
            this.rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(rowFont);

            // retrieve amount
            long amount = (item.amount);
            field = null;

            // format amount based upon application settings
            if (decimalAmounts) { // decimal amounts
                field = FixedPoint.formatRounded(amount, 2);
                if (truncateCents && (field.length() > 3)) {
                    field = field.substring(0, field.length() - 3);
                }
            } else { // integer amounts
                field = FixedPoint.formatWhole(amount);
            }

            // draw amount item
            g.setFont(rowFont);
            // Reset to black: movement amounts get no limit colouring, unlike wallet rows.
            g.setColor(0);
            g.drawString(field, dateColumnX + amountColumnX + (amountWidth - g.getFont().stringWidth(field)),
                    ptY + (rowHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // DRAW HORIZONTAL ROW (ruled separator)
            g.setColor(0xCC);
            g.drawLine(0, ptY + rowHeight, canvasWidth, ptY + rowHeight);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shortens text one character at a time, trimming spaces, until the shortened text plus "..."
     * fits within amountColumnX, then appends "..." if anything was cut; text that already fits
     * comes back unchanged. If even the empty text with the suffix is too wide, substring throws
     * and the empty text returns without the suffix.
     */
    private String truncateText(String description, Font font) {
        String text = description;
        try {
            final String SUFFIX = "...";
            int strWidth = font.stringWidth(text);
            String oldtext = null;

            // The first test measures the bare text, each later one the shortened text with the
            // suffix.
            while (strWidth > amountColumnX) {
                text = text.substring(0, text.length() - 1).trim();
                oldtext = text;
                strWidth = font.stringWidth(oldtext + SUFFIX);
            }

            // oldtext is non-null only when the loop ran at least once.
            if (!(oldtext == null)) {
                text = text + SUFFIX;
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Same shortening as the two-argument form, with the pixel limit supplied by the caller;
     * paintHeader passes the width left of the total.
     */
    private String truncateText(String description, Font font, int section) {
        String text = description;
        try {
            final String SUFFIX = "...";
            int strWidth = font.stringWidth(text);
            String oldtext = null;

            while (strWidth > section) {
                text = text.substring(0, text.length() - 1).trim();
                oldtext = text;
                strWidth = font.stringWidth(oldtext + SUFFIX);
            }

            if (!(oldtext == null)) {
                text = text + SUFFIX;
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Sets headerHeight for two header lines: 3 px padding, the bold font's baseline for the
     * title, a 5 px gap, the plain font's baseline for the second line, and 3 px padding. Example:
     * baselines of 12 and 11 give 34. paintHeader places its second line at the same 3 + baseline
     * + 5 offset.
     */
    private void measureRows(Graphics g) {
        try {
            Font boldFont;
            int rows = 0;
            final int xref = 0;
            final int vPadding = 3;

            boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

            savedFont = g.getFont();
            g.setFont(boldFont);
            int fontHeight = g.getFont().getBaselinePosition();

            g.setFont(smallFont);
            int remainingFontHeight = g.getFont().getBaselinePosition();
            headerHeight = vPadding + fontHeight + 5 + remainingFontHeight + vPadding;
            g.setFont(savedFont);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets rowHeight to the bold small font's full height plus 3 px above and below, then pageSize
     * to the whole rows that fit under the header; it reads headerHeight, so it must follow
     * measureRows. Example: a 320 px canvas, 34 px header and 14 px font give rowHeight 20 and
     * pageSize 286 / 20 = 14.
     */
    private void measureRowHeight(Graphics g) {
        try {
            final int vPadding = 3;
            int rows = 0;

            Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

            savedFont = g.getFont();
            g.setFont(smallFont);
            int fontHeight = g.getFont().getHeight();

            rowHeight = vPadding + fontHeight + vPadding;
            pageSize = (super.getHeight() - headerHeight) / (rowHeight);
            g.setFont(savedFont);
        } catch (Exception ignored) {
        }
    }

    /**
     * Lays out the columns from samples measured in the plain small font. Without a wallet (modes
     * 1 and 3) there is no date column and the cents test uses 60% of the width; with one (mode 2)
     * the date column is the "09" width plus 2 px and the test uses 40% of the rest. amountColumnX
     * gets what the amount leaves.
     */
    private void measureColumns(Graphics g) {
        try {
            final String _99 = "09";
            final String _99_99 = "-99999.99";
            final String _99999 = "-99999";
            final String _9999999999 = "-9999999999";
            final String _999999999 = "-999999999";
            int strWidth = 0;
            int ptX = 0;

            savedFont = g.getFont();
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            int dateWidth = g.getFont().stringWidth(_99);
            int amountWidth25 = g.getFont().stringWidth(_99_99);
            int amountWidth20 = g.getFont().stringWidth(_99999);
            // Without a wallet the longer "-9999999999" sample is reserved for integer amounts,
            // with one the "-999999999" sample.
            int amountWidthMaxVal = (wallet == null ? g.getFont().stringWidth(_9999999999)
                    : g.getFont().stringWidth(_999999999));

            int pc = 0;
            if (wallet == null) {
                pc = 60;
                dateColumnX = 0;
            } else {
                pc = 40;
                dateColumnX = dateWidth + 2;
            }
            int columnWidth = (canvasWidth - dateColumnX);
            // Example: a 176 px canvas in mode 2 with "09" 12 px wide gives dateColumnX 14,
            // columnWidth 162 and a 64 px share; a 54 px cents sample fits, so amountWidth is 56
            // and amountColumnX 176 - 14 - 56 = 106.
            int descColumnWidth = columnWidth * pc / 100;

            // if decimal amount is configured
            if (decimalAmounts) {
                // do not show cents
                if (amountWidth25 > descColumnWidth) {
                    // Stays true for the life of the screen; the row painters then cut cents,
                    // while paintHeader still formats the total with them.
                    truncateCents = true;
                    amountWidth = amountWidth20 + 2;
                }
                // show cents
                else {
                    amountWidth = amountWidth25 + 2;
                }
            } else {
                amountWidth = amountWidthMaxVal + 2;
            }
            // Chosen so that dateColumnX + amountColumnX + amountWidth equals canvasWidth, which
            // the row painters use to right-align amounts.
            amountColumnX = canvasWidth - dateColumnX - amountWidth;
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the whole canvas white at its current size and leaves the Graphics colour as it was.
     */
    private void clearBackground(Graphics g) {
        try {
            // save previous color
            savedColor = g.getColor();

            // change color to white
            g.setColor(255, 255, 255);

            // clear the previous screen by window area
            g.fillRect(0, 0, super.getWidth(), super.getHeight());

            // restore previous color
            g.setColor(savedColor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the amount of every element, cast to Movement, from last to first; an empty list gives
     * 0, and an exception stops the loop and returns the partial sum.
     */
    private long sumItems() {
        long sum = 0l;
        try {
            for (int j = items.size(); --j >= 0; ) {
                sum += ((Movement) items.elementAt(j)).amount;
            }
        } catch (Exception ignored) {
        }
        return sum;
    }

    /**
     * Draws the header band over the top of the list: a title line with optional << and >> arrows,
     * and a second line with the wallet or account name on the left and the total with its
     * currency symbol on the right. Mode 3 takes its title from the query's end date, the other
     * modes from currentDate.
     */
    private void paintHeader(Graphics g) {
        try {
            // save previous color
            savedColor = g.getColor();

            // save previous font
            savedFont = g.getFont();
            String title = null;
            String value = null;
            int xref = 0;
            int vPadding = 3;

            title = ((mode == 3)) ? periodTitle() : monthTitle();

            // if decimal amount
            if (decimalAmounts) {
                value = FixedPoint.formatRounded(total, 2);
            }
            // else handle integer amount
            else {
                value = FixedPoint.formatWhole(total);
            }

            // Modes 1 and 3 use the settings' currency symbol; mode 2 uses the current wallet's,
            // which its constructor set.
            switch (mode) {
                case 3:
                    value = MoneyManager2.getInstance().getImpostazione().currencySymbol + " " + value;
                    break;

                case 2:
                    value = MoneyManager2.getInstance().getPortafoglioCorrente().currencySymbol + " " + value;
                    break;

                case 1:
                    value = MoneyManager2.getInstance().getImpostazione().currencySymbol + " " + value;
                    break;

                default:
                    break;
            }

            Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(boldFont);
            int totalLength = g.getFont().stringWidth(value);

            Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(normalFont);
            int fontHeight = g.getFont().getBaselinePosition();
            int titleLength = g.getFont().stringWidth(title);
            String move = " <<";
            int stepLength = g.getFont().stringWidth(move);

            // COMPILE HEADER
            // fill in the background and round the borders
            g.setColor(0x19FF);
            // Arcs of 15 px round all four corners here; the fill on the next line makes the lower
            // two square again.
            g.fillRoundRect(xref, xref, canvasWidth, headerHeight, 0x0F, 0x0F);

            // square off the lower corners
            g.fillRect(xref, headerHeight / 2, canvasWidth, headerHeight - (headerHeight / 2));

            // draw the title
            g.setColor(255, 255, 255);
            g.drawString(title, xref + (canvasWidth - titleLength) / 2, vPadding, Graphics.TOP | Graphics.LEFT);

            // Arrows show except in mode 3 with a date range; the mode test comes first, so
            // period, null outside mode 3, is not read in the other modes.
            if (!(mode == 3) || !period.useDateRange) {

                // draw the << (left)
                g.setColor(255, 255, 255);
                move = " <<";
                g.drawString(move, xref + 2, vPadding, Graphics.TOP | Graphics.LEFT);

                // draw the >> (right)
                g.setColor(255, 255, 255);
                move = ">> ";
                stepLength = g.getFont().stringWidth(move);
                // The >> text is right-aligned by its own width, while pointerPressed sizes both
                // tap zones from the " <<" width.
                int startX = xref + (canvasWidth - stepLength);
                g.drawString(move, startX, vPadding, Graphics.TOP | Graphics.LEFT);
            }

            // second line: wallet name and total
            g.setFont(boldFont);
            // With selected false the colour is yellow, or red when the total breaks the limit. In
            // mode 1 wallet is null, the colour stays the white of the title, and yellow is set
            // explicitly below.
            this.setAmountColor(g, (!(mode == 3)) ? wallet : period.account, total, false);

            // The name is cut to the width left of the total, minus 2 px, measured with the bold
            // font it is drawn in.
            if ((mode == 3) || (mode == 2)) {
                // Example: a 176 px header with a 60 px total leaves 114 px for the name, which
                // starts 2 px from the left edge.
                g.drawString(
                        truncateText(((mode == 2) ? wallet.description : period.account.description), boldFont,
                                (canvasWidth - g.getFont().stringWidth(value) - 2)),
                        2, vPadding + fontHeight + 5, Graphics.TOP | Graphics.LEFT);
            }

            if ((mode == 1)) {
                g.setColor(0xFFFF00);
            }
            g.drawString(value, xref + (canvasWidth - totalLength), vPadding + fontHeight + 5,
                    Graphics.TOP | Graphics.LEFT);

            // restore previous color
            g.setColor(savedColor);

            // restore previous font
            g.setFont(savedFont);
        } catch (Exception ignored) {
        }
    }

    /**
     * For displayMode 1, the resource string at month + 1 followed by the year; Calendar.MONTH
     * counts from 0, so January selects string 1 and December string 12. Any other displayMode
     * gives an empty title.
     */
    private String monthTitle() {
        String title = "";
        try {
            switch (MoneyManager2.getInstance().getImpostazione().displayMode) {
                case 1:
                    title = MoneyManager2.getInstance().getManageResource().getString(currentDate.get(Calendar.MONTH) + 1) + " "
                            + currentDate.get(Calendar.YEAR);
                    break;

                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return title;
    }

    /**
     * Same format as monthTitle but from the query's endDate and regardless of displayMode; an
     * exception leaves the title empty.
     */
    private String periodTitle() {
        String title = "";
        try {
            title = MoneyManager2.getInstance().getManageResource().getString(period.endDate.get(Calendar.MONTH) + 1) + " "
                    + period.endDate.get(Calendar.YEAR);
        } catch (Exception ignored) {
        }
        return title;
    }

    /**
     * Dispatches commands by reference. Exit closes the application and close goes back; info
     * shows an alert over this screen; every other command first calls removeAllElements on the
     * display manager and then shows its target. Order and report pass wallet, which is null on
     * the wallet list, and manage picks its menu by it.
     */
    public final void commandAction(Command c, Displayable s) {
        try {
            if (c == exitCommand) {
                MoneyManager2.getInstance().closeApplication();

            } else if (c == newItemCommand) {
                openNewMovement();

            } else if (c == viewCommand) {
                openMovement();

            } else if (c == deleteCommand) {
                confirmDeleteMovement();

            } else if (c == deleteAllCommand) {
                confirmDeleteAll();

            } else if (c == openCommand) {
                openSelectedItem();

            } else if (c == infoCommand) {
                showInfo();

            } else if (c == closeCommand) {
                // go back
                MoneyManager2.getInstance().getDisplayManager().goBack();

            } else if (c == portfoliosCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                // display wallet list
                MoneyManager2.getInstance().display(new MovementListScreen(MoneyManager2.getInstance().getPortafogli()));

            } else if (c == orderCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                // display options
                MoneyManager2.getInstance().getDisplayManager().show(new WalletOptionsForm(wallet));

            } else if (c == reportCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(1, wallet, null));

            } else if (c == manageCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                if (wallet == null) {
                    MoneyManager2.getInstance().getDisplayManager().show(new MainMenu(0));
                } else {
                    MoneyManager2.getInstance().getDisplayManager().show(new MainMenu(1));
                }
            } else if (c == statisticsCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                MoneyManager2.getInstance().getDisplayManager().show(new SelectionForm(1, null));
            } else if (c == portfoliosCommand) {
                // remove all screens
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                // display wallet list
                MoneyManager2.getInstance().display(new MovementListScreen(MoneyManager2.getInstance().getPortafogli()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles taps when the device reports pointer events. A tap in the title line, up to 6 px
     * plus the bold font height, steps the month if it falls within twice the " <<" width of
     * either edge; a tap below the header selects the row under it. Taps on the header's second
     * line reach neither branch.
     */
    public final void pointerPressed(int x, int y) {
        try {
            if (hasPointerEvents()) {
                Font pressFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                int fontHeight = pressFont.getHeight();

                // handle next/prev button
                if (y <= 2 * 3 + fontHeight) {
                    String arrow = " <<";
                    int arrowLength = pressFont.stringWidth(arrow);
                    if (x > 0 && x < canvasWidth) {
                        // Set for any tap across the title line, so even a tap between the arrows
                        // re-measures and returns the selection to the first row.
                        needsRedraw = true;
                        if (x < (arrowLength * 2)) {
                            goPrevious();
                        } else if (x > (canvasWidth - arrowLength * 2)) {
                            goNext();
                        }
                        repaint();
                    }
                } else {
                    // handle row selection
                    if (y > headerHeight && y < canvasHeight) {
                        // The tapped slot becomes pageCursor, and the item shown in it the selected
                        // one; a tap below the last item changes nothing.
                        int index = (y - headerHeight) / rowHeight;
                        // Example: header 34, rows 20 and a tap at y 80 give slot 2; with the page
                        // starting at item 5, item 7 is selected if it exists.
                        if (selectedIndex - pageCursor + index < items.size()) {
                            selectedIndex = selectedIndex - pageCursor + index;
                            pageCursor = index;
                        }
                        repaint();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the amount entry screen for a new Movement prefilled with the current wallet's id,
     * name and currency symbol and timestamped with currentDate, so it belongs to the month on
     * display. The wallet comes from getPortafoglioCorrente(), which the mode 2 constructor sets.
     */
    final public void openNewMovement() {
        try {
            // remove all screens
            MoneyManager2.getInstance().getDisplayManager().removeAllElements();
            // open new form action
            Transaction wallet = MoneyManager2.getInstance().getPortafoglioCorrente();
            Movement item = new Movement();
            item.walletId = wallet.id;
            item.walletName = wallet.description;
            item.currencySymbol = wallet.currencySymbol;
            item.timestamp = currentDate.getTime().getTime();
            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(item, true, 1));
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the detail screen for the selected element, cast to Movement, so it suits mode 2; the
     * entry is read again by its walletId and recordId before it is shown.
     */
    final public void openMovement() {
        try {
            // remove all screens
            MoneyManager2.getInstance().getDisplayManager().removeAllElements();
            // open selected item
            Movement item = (Movement) items.elementAt(selectedIndex);
            // a copy read from the store, so a Cancel leaves this screen's movement unchanged
            item = MovementManager.getInstance(item.walletId).readMovement(item.recordId);
            MoneyManager2.getInstance().getDisplayManager().show(new MovementDetailList(item));
        } catch (Exception ignored) {
        }
    }

    /**
     * The movement is taken before removeAllElements, so a selection out of range throws before
     * any screen is removed.
     */
    final public void confirmDeleteMovement() {
        try {
            Movement movement = (Movement) items.elementAt(selectedIndex);
            // remove all screens
            MoneyManager2.getInstance().getDisplayManager().removeAllElements();
            MoneyManager2.getInstance().getDisplayManager().show(new DeleteConfirmForm(movement));

        } catch (Exception ignored) {
        }
    }

    /**
     * Hands the whole loaded list and the wallet to the confirm form, which deletes exactly the
     * movements this screen loaded.
     */
    final public void confirmDeleteAll() {
        try {
            // remove all form and delete all
            MoneyManager2.getInstance().getDisplayManager().removeAllElements();
            MoneyManager2.getInstance().getDisplayManager().show(new DeleteConfirmForm(items, wallet));

        } catch (Exception ignored) {
        }
    }

    /**
     * Shows an info alert that stays until dismissed, titled with resource 31, showing resource 16
     * and the application icon. Image.createImage throws when the icon resource is missing, and
     * then no alert appears.
     */
    final public void showInfo() {
        try {
            MoneyManager2.getInstance().showAlert(
                    MoneyManager2.getInstance().getManageResource().getString(31),
                    MoneyManager2.getInstance().getManageResource().getString(16),
                    AlertType.INFO, javax.microedition.lcdui.Alert.FOREVER, null,
                    Image.createImage("/icons/icon.png"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks before deleting, in one of two forms chosen by the constructor: a single Movement, or
     * every loaded movement of a wallet. wallet is non-null only in the second, and commandAction
     * uses that to pick deleteItems or deleteItem. Both paths end on a newly built mode 2 screen.
     */
    final class DeleteConfirmForm extends Form implements CommandListener {
        private Movement item;
        private Transaction wallet;
        private Vector items;
        private Command confirmCommand;
        private Command cancelCommand;

        /**
         * Confirmation for deleting every movement in list from wallet; the message is resource
         * 133 followed by the resource at getDataCorrente()'s MONTH + 1, so a MONTH of 2 selects
         * resource 3.
         */
        public DeleteConfirmForm(Vector list, Transaction wallet) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                // entries
                this.items = list;
                this.wallet = wallet;
                this.item = null;

                // commands
                confirmCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(37), Command.OK, 1);
                cancelCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(38), Command.CANCEL, 2);

                // create message
                StringBuffer message = new StringBuffer();

                message.append(MoneyManager2.getInstance().getManageResource().getString(133));

                message.append(
                        MoneyManager2.getInstance().getManageResource().getString(MoneyManager2.getInstance().getDataCorrente().get(Calendar.MONTH) + 1));

                message.append(" ?\n");

                // append item to form
                append(new StringItem("", message.toString()));

                // set commands
                addCommand(confirmCommand);
                addCommand(cancelCommand);
                setCommandListener(this);
            } catch (Exception ignored) {
            }
        }

        /**
         * Confirmation for one movement; the message ends with the movement's toString().
         */
        public DeleteConfirmForm(Movement item) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                // entries
                this.wallet = null;
                this.items = null;
                this.item = item;

                // commands
                confirmCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(37), Command.OK, 1);
                cancelCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(38), Command.CANCEL, 2);

                // create message
                StringBuffer message = new StringBuffer();
                message.append(MoneyManager2.getInstance().getManageResource().getString(58));
                message.append(item.toString());
                message.append(" ?\n");

                // append item to form
                append(new StringItem("", message.toString()));

                // set commands
                addCommand(confirmCommand);
                addCommand(cancelCommand);
                setCommandListener(this);
            } catch (Exception ignored) {
            }
        }

        /**
         * Only confirm and cancel are added to this form, so any other command here is cancel,
         * which goes back without deleting.
         */
        public final void commandAction(Command c, Displayable s) {
            try {
                if (c == confirmCommand) {
                    if (wallet == null) {
                        deleteItem();
                    } else {
                        deleteItems();
                    }
                } else {
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Deletes each movement of items from the wallet's store in list order. Per movement, with
         * syncEnabled off the sortOrder setting drops by one and is saved, and when
         * getDataCorrente() is in the current period storedAmount loses the movement's amount and
         * the wallet is saved. Example: storedAmount 100 and movements of 10, 20 and -5 leave 75.
         */
        public final void deleteItems() {
            try {
                Movement movement = null;

                for (int i = 0; i < items.size(); i++) {
                    movement = (Movement) items.elementAt(i);
                    MovementManager.getInstance(wallet.id).deleteMovement(movement);
                    // Settings are saved once per movement here, and sortOrder has no lower bound
                    // in this loop, unlike deleteItem.
                    if (!MoneyManager2.getInstance().getImpostazione().syncEnabled) {
                        MoneyManager2.getInstance().getImpostazione().sortOrder = MoneyManager2.getInstance().getImpostazione().sortOrder
                                - 1;
                        SettingsManager.getInstance().updateSettings(MoneyManager2.getInstance().getImpostazione());
                    }
                    // if the current period is displayed, adjust the stored total
                    if (DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
                        wallet.storedAmount = wallet.storedAmount - movement.amount;
                        WalletManager.getInstance().updateWallet(wallet);
                    }
                }

                // move back wallet movements
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                MoneyManager2.getInstance().getDisplayManager().show(new MovementListScreen(wallet));
            } catch (Exception ignored) {
            }
        }

        /**
         * Deletes the one movement from the store of its own walletId, adjusts sortOrder and the
         * current wallet's storedAmount as deleteItems does, and reopens the current wallet's mode
         * 2 screen.
         */
        public final void deleteItem() {
            try {
                // delete in the current wallet
                MovementManager.getInstance(item.walletId).deleteMovement(item);
                if (!MoneyManager2.getInstance().getImpostazione().syncEnabled) {
                    // A negative sortOrder becomes 0; any other value drops by one, so 0 becomes
                    // -1.
                    MoneyManager2.getInstance().getImpostazione().sortOrder = (MoneyManager2.getInstance().getImpostazione().sortOrder < 0) ? 0
                            : MoneyManager2.getInstance().getImpostazione().sortOrder - 1;

                    SettingsManager.getInstance().updateSettings(MoneyManager2.getInstance().getImpostazione());
                }
                // if the current period is displayed, adjust the stored total
                if (DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
                    // Uses the current wallet because this form's wallet field is null for a
                    // single delete.
                    MoneyManager2.getInstance().getPortafoglioCorrente().storedAmount = MoneyManager2.getInstance().getPortafoglioCorrente().storedAmount
                            - item.amount;
                    WalletManager.getInstance().updateWallet(MoneyManager2.getInstance().getPortafoglioCorrente());
                }

                // move back wallet movements
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                MoneyManager2.getInstance().getDisplayManager().show(new MovementListScreen(MoneyManager2.getInstance().getPortafoglioCorrente()));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Form for two display settings. With no wallet it edits walletOrder and walletsAscending;
     * with a wallet it edits movementOrder and movementsAscending.
     */
    public final class WalletOptionsForm extends Form implements CommandListener {
        /**
         * Null when opened from the wallet list; it decides which pair of settings the form edits
         * and which screen save returns to.
         */
        private Transaction wallet;
        private Command saveCommand;
        private Command cancelCommand;
        /**
         * Order choices; what each index means depends on wallet, and save maps it back.
         */
        private ChoiceGroup viewChoice;
        private ChoiceGroup flagChoice;
        /**
         * Resource strings keyed by order value: 1 and 2 without a wallet, 0 to 2 with one.
         */
        private Hashtable labels = new Hashtable();

        /**
         * Builds both choice groups from the current settings. The order group lists labels from
         * startPos to 2, so without a wallet each index is one less than its order value; the
         * direction group uses 0 for ascending and 1 otherwise.
         */
        public WalletOptionsForm(Transaction wallet) {
            super(MoneyManager2.getInstance().getManageResource().getString(75));
            try {
                this.wallet = wallet;
                int startPos = 0;
                int position = 0;

                // set a string table
                if (this.wallet == null) {
                    startPos = 1;
                    labels.put(new Integer(1),
                            MoneyManager2.getInstance().getManageResource().getString(32));
                    labels.put(new Integer(2),
                            MoneyManager2.getInstance().getManageResource().getString(67));
                } else {
                    startPos = 0;
                    labels.put(new Integer(0),
                            MoneyManager2.getInstance().getManageResource().getString(76));
                    labels.put(new Integer(1),
                            MoneyManager2.getInstance().getManageResource().getString(77));
                    labels.put(new Integer(2),
                            MoneyManager2.getInstance().getManageResource().getString(67));
                }

                viewChoice = new ChoiceGroup(
                        MoneyManager2.getInstance().getManageResource().getString(68), Choice.EXCLUSIVE);
                int view = 0;
                int listStatus = (this.wallet == null ? MoneyManager2.getInstance().getImpostazione().walletOrder
                        : MoneyManager2.getInstance().getImpostazione().movementOrder);

                // view keeps the index append returned for the entry equal to the stored order;
                // with no match the first entry stays selected. Example: no wallet and walletOrder
                // 2 put values 1 and 2 at indexes 0 and 1, so view is 1.
                for (int i = startPos; i < 3; i++) {
                    if (listStatus == i) {
                        view = viewChoice.append(String.valueOf(labels.get(new Integer(i))), null);
                    } else {
                        viewChoice.append(String.valueOf(labels.get(new Integer(i))), null);
                    }
                }
                viewChoice.setSelectedIndex(view, true);

                flagChoice = new ChoiceGroup(
                        MoneyManager2.getInstance().getManageResource().getString(69),
                        Choice.EXCLUSIVE);
                boolean flagged = (this.wallet == null
                        ? MoneyManager2.getInstance().getImpostazione().walletsAscending
                        : MoneyManager2.getInstance().getImpostazione().movementsAscending);
                // listStatus is reused as the direction index: ascending selects entry 0.
                listStatus = (flagged ? 0 : 1);

                flagChoice.append(
                        MoneyManager2.getInstance().getManageResource().getString(70), null);
                flagChoice.append(
                        MoneyManager2.getInstance().getManageResource().getString(71), null);
                flagChoice.setSelectedIndex(listStatus, true);

                // initialize buttons and append items to form
                saveCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(78),
                        Command.OK, 1);
                cancelCommand = new Command(
                        MoneyManager2.getInstance().getManageResource().getString(34),
                        Command.CANCEL, 2);
                addCommand(saveCommand);
                addCommand(cancelCommand);
                append(viewChoice);
                append(flagChoice);
                setCommandListener(this);
            } catch (Exception ignored) {
            }
        }

        /**
         * Save stores the choices and leaves; cancel only goes back, leaving the settings as they
         * were.
         */
        public final void commandAction(Command c, Displayable s) {
            try {
                if (c == saveCommand) {
                    save();
                } else if (c == cancelCommand) {
                    // close
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Writes the choices into the settings object from getImpostazione(), stores it with
         * SettingsManager, hands it back with setImpostazione, then replaces the stack with a new
         * list screen of the same kind. Without a wallet, indexes 0 and 1 become walletOrder 1 and
         * 2, undoing the startPos offset; with a wallet the index is the movementOrder itself.
         */
        public final void save() {
            try {
                SettingsRecord settings = MoneyManager2.getInstance().getImpostazione();

                // decode from view format
                if (wallet == null) {
                    switch (viewChoice.getSelectedIndex()) {
                        case 0:
                            settings.walletOrder = 1;
                            break;

                        case 1:
                            settings.walletOrder = 2;
                            break;

                        default:
                            break;
                    }
                    // decode "show cents" flag
                    settings.walletsAscending = flagChoice.getSelectedIndex() == 0;
                } else {
                    // decode from view format
                    switch (viewChoice.getSelectedIndex()) {
                        case 0:
                            settings.movementOrder = 0;
                            break;
                        case 1:
                            settings.movementOrder = 1;
                            break;
                        case 2:
                            settings.movementOrder = 2;
                            break;
                        default:
                            break;
                    }
                    // decode "auto backup" flag
                    settings.movementsAscending = flagChoice.getSelectedIndex() == 0;
                }
                // save & update
                SettingsManager.getInstance().updateSettings(settings);
                MoneyManager2.getInstance().setImpostazione(settings);

                // return to list
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                // The wallet list when opened from it, otherwise the same wallet's movements.
                if (wallet == null) {
                    MoneyManager2.getInstance().getDisplayManager().show(
                            new MovementListScreen(MoneyManager2.getInstance().getPortafogli()));
                } else {
                    MoneyManager2.getInstance().getDisplayManager().show(new MovementListScreen(wallet));
                }
            } catch (Exception ignored) {
            }
        }
    }
}
