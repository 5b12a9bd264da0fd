package unnamed;

import TordeDor.LunarCalendar;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LayoutCanvas extends Canvas {

    public LunarCalendar calendar;               // tham chiếu đối tượng LunarCalendar
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int cursorX;                // vị trí layout hiện hành trên trục X
    public int cursorY;                // vị trí layout hiện hành trên trục Y
    public int remainingHeight;            // chiều cao còn trống chưa layout
    public int remainingWidth;            // chiều rộng còn trống chưa layout
    public int backgroundColor;            // màu nền form
    public int textColor;            // màu nền của các nhãn
    public int cursorColor;            // màu chữ và con trỏ nhập liệu
    public int borderColor;            // màu viền
    public int focusBorderColor;     // màu viền ngoài ô nhập liệu
    public int accentColor;          // màu điểm nhấn
    public Vector items;                  // vector các thành phần
    private boolean[] dirtyFlags;               // cờ dirty bit của các thành phần
    private boolean repaintBackground = true;               // cờ repaint nền form
    private boolean repaintPending;                // cờ đang chờ repaint
    private boolean repaintAgain;                // cờ repaint lại
    private FormItem overlay;                    // overlay form hiện tại
    private boolean hasOverlay;                 // cờ draw overlay
    public boolean laidOut;                  // cờ đánh dấu đã layout
    /**
     * Schemes 1 to 4; any other value gives the default. Values are 0xAARRGGBB. Nothing here
     * recolors or repaints items.
     */
    public void applyTheme(int colorScheme) {
        if (colorScheme == 1) {
            backgroundColor = 0xFFDFFFEA;
            textColor = 0xFFFFFFEF;
            cursorColor = 0xFFD90000;
            borderColor = 0xFFFF8080;
            focusBorderColor = 0xFFFF8080;
            accentColor = 0xFFFFD5D5;
        } else if (colorScheme == 2) {
            backgroundColor = 0xFFFFF1EA;
            textColor = 0xFFE8F2E1;
            cursorColor = 0xFF588639;
            borderColor = 0xFF81B95B;
            focusBorderColor = 0xFF81B95B;
            accentColor = 0xFFBAD9A6;
        } else if (colorScheme == 3) {
            backgroundColor = 0xFFECFDFF;
            textColor = 0xFFFFF2DE;
            cursorColor = 0xFFEA4D00;
            borderColor = 0xFFFF8B53;
            focusBorderColor = 0xFFFF8B53;
            accentColor = 0xFFFFC2A6;
        } else if (colorScheme == 4) {
            backgroundColor = 0xFFD2FFFE;
            textColor = 0xFFEBE8FF;
            cursorColor = 0xFF7A009C;
            borderColor = 0xFFC244EA;
            focusBorderColor = 0xFFC244EA;
            accentColor = 0xFFDEBAFF;
        } else {                                        // bảng màu mặc định
            backgroundColor = 0xFFFFFFFF;
            textColor = 0xFFDAECFA;
            cursorColor = 0xFF0066AA;
            borderColor = 0xFF0086DF;
            focusBorderColor = 0xFF0086DF;
            accentColor = 0xFF98C9F1;
        }
    }
    public LayoutCanvas() {
        // Full-screen mode is set first so getWidth and getHeight report the whole display.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        originY = 0;
        originX = 0;

        cursorY = 0;
        cursorX = 0;

        remainingWidth = width;
        remainingHeight = height;

        items = new Vector();
    }
    /**
     * Resets only the size and free area. Cursor and laidOut stay, so items keep their positions
     * until resetLayout.
     */
    public final void sizeChanged(int w, int h) {
        width = w;
        height = h;
        remainingWidth = width;
        remainingHeight = height;
    }

    //thiết lập lại vùng lựa chọn layout
    public final void resetLayout() {
        // Clearing laidOut makes the next paint lay every item out again.
        width = getWidth();
        height = getHeight();

        originY = 0;
        originX = 0;

        cursorY = 0;
        cursorX = 0;

        remainingWidth = width;
        remainingHeight = height;

        laidOut = false;
    }
    /**
     * itemIndex is the vector position cast to byte. Placement waits for the next layout pass.
     */
    public final void addItem(FormItem item, byte layoutMode) {
        item.layoutMode = layoutMode;
        item.itemIndex = (byte) items.size();
        items.addElement(item);
    }
    /**
     * Docks the item into the free rectangle at (cursorX, cursorY), sized remainingWidth by
     * remainingHeight, so call order decides placement. Example on 240x320: a top item 20 high
     * with margins 1/1 gets posY 1, then cursorY becomes 22 and remainingHeight 298.
     */
    public final void layoutItem(FormItem item, byte layoutMode) {
        switch (layoutMode) {
            case 0: {   // bám trái
                item.posX = cursorX + item.marginLeft;
                item.posY = cursorY + item.marginTop;
                item.height = remainingHeight
                        - (item.marginBottom + item.marginTop);
                cursorX += item.width + item.marginLeft + item.marginRight;
                remainingWidth -= item.width + item.marginLeft + item.marginRight;
                break;
            }
            case 1: {   // bám phải
                // Right edge of the free area, and cursorX does not move. Example: cursorX 0,
                // remainingWidth 240, width 50, marginRight 2 gives posX 188.
                item.posX = remainingWidth - item.width + cursorX
                        - item.marginRight;
                item.posY = cursorY + item.marginTop;
                item.height = remainingHeight - item.marginBottom
                        - item.marginTop;
                remainingWidth -= item.width + item.marginLeft + item.marginRight;
                break;
            }
            case 2: {   // bám trên
                item.posX = cursorX + item.marginLeft;
                item.posY = cursorY + item.marginTop;
                item.width = remainingWidth - (item.marginLeft + item.marginRight);
                cursorY += item.height + item.marginTop + item.marginBottom;
                remainingHeight -= item.height + item.marginTop
                        + item.marginBottom;
                break;
            }
            case 3: {   // bám dưới
                item.posX = cursorX + item.marginLeft;
                // Bottom edge of the free area. cursorY does not move, so later top items still
                // start below earlier ones.
                item.posY = remainingHeight - item.height + cursorY
                        - item.marginBottom;
                item.width = remainingWidth
                        - (item.marginLeft + item.marginRight);
                remainingHeight -= item.height + item.marginTop
                        + item.marginBottom;
                break;
            }
            case 4: {   // lấp đầy phần còn lại
                item.posX = cursorX + item.marginLeft;
                item.posY = cursorY + item.marginTop;
                item.width = remainingWidth - (item.marginLeft + item.marginRight);
                item.height = remainingHeight
                        - (item.marginTop + item.marginBottom);

                remainingHeight = 0;
                remainingWidth = 0;
                break;
            }

            // Mode 5 uses the whole screen and leaves the free rectangle untouched, so these items
            // may overlap any other.
            case 5:     // nằm dưới đáy màn hình, không chiếm chỗ layout

                item.posX = item.marginLeft;
                item.posY = height - item.height - item.marginBottom;
                item.width = width - (item.marginLeft + item.marginRight);
                break;
        }
        // Runs after position and size are final, so the item can size its buffers; it may
        // overwrite width.
        item.onSizeChanged(width, height);
        item.layoutMode = layoutMode;
    }

    /**
     * Indices at or past the item count are ignored. The flag array is made on the first mark, and
     * again only when the item count has changed, so earlier marks stay.
     */
    public final void markItemDirty(byte index) {
        if (index >= items.size()) {
            return;
        }
        if (dirtyFlags == null || dirtyFlags.length != items.size()) {
            dirtyFlags = new boolean[items.size()];
        }
        dirtyFlags[index] = true;
        // At most one repaint is outstanding. A request made while one is pending only sets
        // repaintAgain, and paint queues the follow-up pass when it ends.
        if (repaintPending) {
            repaintAgain = true;
        } else {
            repaintPending = true;
            repaint();
        }
    }
    public final void showOverlay(FormItem item) {
        overlay = item;
        hasOverlay = true;
        if (repaintPending) {
            repaintAgain = true;
        } else {
            repaintPending = true;
            repaint();
        }
    }
    public final void markAllDirty() {
        if (dirtyFlags == null || dirtyFlags.length != items.size()) {
            dirtyFlags = new boolean[items.size()];
        }
        for (int i = 0; i < items.size(); i++) {
            dirtyFlags[i] = true;
        }
        repaintBackground = true;
        if (repaintPending) {
            repaintAgain = true;
        } else {
            repaintPending = true;
            repaint();
        }
    }
    public final void paint(Graphics g) {
        // The overlay shortcut redraws one item without a full pass. If another repaint is queued,
        // the full pass runs first. hasOverlay stays set, so the overlay is then drawn on the
        // chained repaint.
        if (hasOverlay && !repaintAgain) {
            g.setColor(overlay.backgroundColor);
            g.fillRect(overlay.posX, overlay.posY, overlay.width, overlay.height);
            if (overlay.visible) {
                overlay.paint(g);
            }
            overlay = null;
            hasOverlay = false;
        } else {
            // The background is cleared only on the first paint or after markAllDirty. Single-item
            // repaints rely on the item covering its own rectangle.
            if (repaintBackground) {
                g.setColor(backgroundColor);
                g.fillRect(originX, originY, width, height);
                repaintBackground = false;
            }
            for (int i = 0; i < items.size(); i++) {
                FormItem item = (FormItem) items.elementAt(i);
                // Layout runs lazily, in insertion order, on the first paint after construction or
                // resetLayout.
                if (!laidOut) {
                    layoutItem(item, item.layoutMode);
                }
                // A paint before any mark, when the canvas is first shown, draws every item.
                if (dirtyFlags == null || dirtyFlags[i]) {
                    if (item.visible) {
                        item.paint(g);
                    }
                    if (dirtyFlags != null) {
                        dirtyFlags[i] = false;
                    }
                }
            }
            laidOut = true;
        }
        repaintPending = false;
        if (repaintAgain) {
            repaintAgain = false;
            repaintPending = true;
            repaint();
        }
    }
    // sự kiện mặc định khi một thành phần phát sinh hành động
    public void onItemAction(FormItem item, int action, boolean repaint) {
    }
}
