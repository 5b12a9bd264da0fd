package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base for items placed by LayoutCanvas. posX and posY are canvas coordinates, the margins are
 * read by layoutItem, and itemIndex is set by addItem.
 */
public abstract class FormItem {

    public int posX;            // vị trí trên trục X
    public int posY;            // vị trí trên trục Y
    public int width;            // chiều rộng
    public int height;            // chiều cao
    public int backgroundColor = 0xFFDAECFA;  // màu nền
    public int foregroundColor = 0xFF000000;  // màu chữ
    public byte anchorX = 3;
    public byte anchorY = 3;
    public byte layoutMode;
    public byte itemIndex;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public boolean visible = true;
    public boolean editable;
    public boolean dirty = true;
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public LayoutCanvas owner;  // tham chiếu tới màn hình chứa thành phần

    public FormItem() {
    }
    /**
     * Creates an item at the given position with the given size
     *
     * @param width  the width of the item
     * @param height the height of the item
     */
    public FormItem(LayoutCanvas formOwner, int posX, int posY, int width, int height) {
        owner = formOwner;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
    }

    public Font getFont() {
        return font;
    }

    public final void setMargins(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    public abstract void paint(Graphics g);

    /**
     * Called by layoutItem once position and size are set.
     */
    public void onSizeChanged(int width, int height) {
    }
}
