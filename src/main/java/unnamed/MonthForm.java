package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class MonthForm extends LayoutCanvas {

    public ScrollText titleLabel;                // nhãn tiêu đề


    public LayoutPanel lunarInfoRow;              // hàng hiển thị âm lịch
    public ScrollText lunarMonthLabel;           //  thông tin tháng âm
    public ScrollText lunarYearLabel;            //  thông tin năm âm
    public ScrollText lunarDayLabel;              // Hiển thị ngày âm lịch tương ứng

    public LayoutPanel monthRow;                 // hiển thị tháng dương
    public ScrollText monthLabel;                // nhãn tháng
    public ScrollText menuLabel;                 // nhãn menu
    public ScrollText yearLabel;                 // nhãn năm

    public ScrollText solarTermLabel;             //mô tả tiết trung khí

    public CalendarGrid calendarGrid;           // vùng hiển thị chính của màn hình
    // các ô nhập liệu
    public NumberField monthField;               // nhập tháng
    public NumberField yearField;                // nhập năm
    public MonthForm(LunarCalendar midlet) {


        
        // Set before buildLayout, which reads calendar.menuList.
        super.calendar=midlet;                 // gán tham chiếu MIDlet
        buildLayout();                         // layout các thành phần
    }
    private void buildLayout() {               // layout các thành phần ra màn hình
        titleLabel = new ScrollText(this, "Lunar Calendar", 0, 0);  // khởi tạo thành phần
        titleLabel.setMargins(0, 0, 1, 1);     // thiết lập lề
        titleLabel.setAlignment((byte) 0);
        titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);  // thiết lập font
        titleLabel.dirty = true;               // đánh cờ dirty

        lunarMonthLabel = new ScrollText(this, "123 ", 0, 0);  // khởi tạo thành phần hiển thị thông tin tháng âm
        lunarMonthLabel.setAlignment((byte) 1);


        lunarYearLabel = new ScrollText(this, "456 ", 0, 0);  // khởi tạo thành phần thông tin âm năm
        lunarYearLabel.setAlignment((byte) 2);

        lunarInfoRow = new LayoutPanel(this, super.width, 20);  // khởi tạo container cho hàng âm lịch
        lunarInfoRow.setMargins(0, 0, 1, 1);
        lunarInfoRow.addChild(lunarMonthLabel, (byte) 0); // add thông tin âm tháng vào bên trái
        lunarInfoRow.addChild(lunarYearLabel, (byte) 1);  // add thông tin âm năm vào bên phải

        lunarDayLabel = new ScrollText(this, " ", 0, 0);  // khởi tạo thành phần hiển thị thông tin ngày âm lịch
        lunarDayLabel.setMargins(1, 1, 0, 2);
        lunarDayLabel.setAlignment((byte) 0);
        lunarDayLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL); // font nghiêng nhỏ

        monthLabel = new ScrollText(this, " ");  // khởi tạo thành phần hiển thị tháng dương
        monthLabel.setAlignment((byte) 1);
        monthLabel.setMargins(2, 2, 0, 0);
        menuLabel = new ScrollText(this, "[M]");  // khởi tạo nhãn
        menuLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM); // set font in đậm
        menuLabel.setAlignment((byte) 0);
        yearLabel = new ScrollText(this, " ");  // khởi tạo thành phần hiển thị năm
        yearLabel.setAlignment((byte) 1);
        yearLabel.setMargins(2, 2, 0, 0);
        monthRow = new LayoutPanel(this, super.width, 20);  // khởi tạo container cho dòng tháng
        monthRow.addChild(monthLabel, (byte) 0);   // add thành phần vào container
        monthRow.addChild(yearLabel, (byte) 1); // add thành phần vào container
        monthRow.addChild(menuLabel, (byte) 4); // add thành phần vào container

        solarTermLabel = new ScrollText(this, " ", 0, 0);  // khởi tạo thành phần hiển thị tiết trung khí
        solarTermLabel.setMargins(1, 1, 0, 2);
        solarTermLabel.setAlignment((byte) 0);
        solarTermLabel.setFont(
                Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);

        calendarGrid = new CalendarGrid(this);  // khởi tạo vùng hiển thị chính
        calendarGrid.setMargins(1, 1, 1, 1);

        monthField = new NumberField(this, null, 0, 0);
        monthField.setRange(2, 1, 12);
        monthField.visible = false;

        yearField = new NumberField(this, null, 0, 0);     // khởi tạo ô nhập năm
        yearField.setRange(4, 1000, 9999);
        yearField.visible = false;

        // Order fixes layout and the byte indices used for dirty marking. Top items stack
        // downward. Bottom items stack upward, so solarTermLabel sits above monthRow. calendarGrid
        // takes what is left.
        addItem(titleLabel, (byte) 2); // thêm các thành phần vào màn hình
        addItem(lunarInfoRow, (byte) 2);
        addItem(lunarDayLabel, (byte) 2);
        addItem(monthRow, (byte) 3);
        addItem(solarTermLabel, (byte) 3);
        addItem(calendarGrid, (byte) 4);

        // menuList, monthField and yearField share the screen bottom without taking space.
        // keyPressed lets one visible item take keys.
        addItem(super.calendar.menuList, (byte) 5); // menu
        addItem(monthField, (byte) 5);
        addItem(yearField, (byte) 5);
        // Items hold copies of the scheme colors, so this must run again after applyTheme.
        refreshColors();

    }
    public final void refreshColors() {     // refresh lại màu nền và các thành phần hiển thị
        titleLabel.backgroundColor = cursorColor;
        titleLabel.foregroundColor = backgroundColor;
        lunarInfoRow.backgroundColor = backgroundColor;
        lunarMonthLabel.backgroundColor = textColor;
        lunarMonthLabel.foregroundColor = cursorColor;
        lunarYearLabel.backgroundColor = textColor;
        lunarYearLabel.foregroundColor = cursorColor;
        lunarDayLabel.backgroundColor = textColor;
        lunarDayLabel.foregroundColor = cursorColor;
        monthRow.backgroundColor = focusBorderColor;
        monthLabel.backgroundColor = focusBorderColor;
        menuLabel.backgroundColor = focusBorderColor;
        yearLabel.backgroundColor = focusBorderColor;
        solarTermLabel.backgroundColor = textColor;
        solarTermLabel.foregroundColor = cursorColor;
        super.calendar.menuList.backgroundColor = textColor; // thanh menu
        monthField.backgroundColor = textColor; // ô nhập tháng
        yearField.backgroundColor = textColor; // ô nhập năm

    }
    public final synchronized void keyPressed(int keyCode) {

        // Key routing priority: open menu, then month field, then year field, then date
        // navigation.
        if (super.calendar.menuList.visible) {
            super.calendar.menuList.handleKey(keyCode);
        } else if (monthField.visible) { // đang nhập tháng muốn xem
            monthField.handleKey(keyCode);
        } else if (yearField.visible) { // đang nhập năm
            yearField.handleKey(keyCode);
        } else {// phần còn lại là xử lý của lịch âm
            if (keyCode < 0) {
                switch (keyCode) {
                    case -7:
                        // hiện ô nhập năm hiện tại

                        yearField.visible = true;
                        yearField.setText(String.valueOf(super.calendar.curDate.year));
                        // getWidth returns the width set at layout, so right alignment holds only
                        // after the first paint.
                        yearField.setPosX(width - yearField.getWidth());
                        // Full repaint, since the field draws over other items.
                        markAllDirty();
                        break;
                    case -6:
                        // hiện ô nhập tháng hiện tại
                        monthField.visible = true;
                        monthField.setText(String.valueOf(super.calendar.curDate.month));
                        // The month field starts 1 px past the width of "Thang " in monthLabel's
                        // font.
                        monthField.setPosX(monthLabel.getFont().stringWidth("Thang ") + 1);
                        markAllDirty();
                        break;
                    case -5:         // hiện danh mục
                        super.calendar.menuList
                                .show(
                                this,
                                5,
                                true, height);
                        markAllDirty();
                        break;
                    case -4:
                        // tới 1 ngày
                        super.calendar.curDate.addDays(1);
                        updateDisplay(true);
                        break;
                    case -3:
                        // lùi 1 ngày
                        super.calendar.curDate.addDays(-1);
                        updateDisplay(true);
                        break;
                    case -2:
                        // tới 1 tuần
                        super.calendar.curDate.addDays(7);
                        updateDisplay(true);
                        break;
                    case -1:
                        // lùi 1 tuần
                        super.calendar.curDate.addDays(-7);
                        updateDisplay(true);
                        break;
                }
            } // các phím 2..8 không xử lý
            else if (keyCode >= Canvas.KEY_NUM2 &&
                    keyCode <= Canvas.KEY_NUM8) {
            } else if (keyCode == Canvas.KEY_STAR
                    || keyCode == Canvas.KEY_POUND)
            { // phím * thì lùi, phím # thì tiến
                super.calendar.curDate.addMonths(keyCode == Canvas.KEY_STAR ? -1 : 1);
                updateDisplay(true);
            } else if (keyCode == Canvas.KEY_NUM0) { // quay lại hiện tại
                super.calendar.curDate.resetToToday();
                updateDisplay(true);
            }
        }
    }
    public final synchronized void keyReleased(int keyCode) {
    }
    public final synchronized void keyRepeated(int keyCode) {
        // Repeats act like presses, so holding a key keeps navigating. The monitor is reentrant,
        // so the nested synchronized call does not block.
        keyPressed(keyCode);
    }
    public final void onItemAction(FormItem item, int action, boolean repaint) {
        // Actions 0 to 4 open a screen or exit. -1 closes the menu and repaints only when repaint
        // is set.
        if (item == super.calendar.menuList) {
            super.calendar.menuList.visible = false;      // kết thúc hiển thị menu lựa chọn
            switch (action) {
                case 0:
                    super.calendar.switchInfoForm();  // mở màn hình thông tin
                    break;
                case 1:
                    super.calendar.switchHelpForm();  // mở màn hình trợ giúp
                    break;
                case 2:
                    super.calendar.switchAboutForm(); // mở màn hình về MIDlet
                    break;
                case 3:
                    super.calendar.switchSettingForm();  // mở màn hình thiết lập
                    break;
                case 4:
                    super.calendar.destroyApp(true);
                    super.calendar.notifyDestroyed();
                    break;
                case -1:
                    if (repaint) {
                        markAllDirty();
                    }

            }
        }
        else if (item == monthField || item == yearField) {
            // A value of 0 (empty field) closes the field without changing the date.
            if (action >= 0) {
                if (action > 0) {
                    if (item == monthField) {
                        super.calendar.curDate.setMonth(action);
                    } else {
                        super.calendar.curDate.setYear(action);
                    }
                    // NumberField always passes repaint true, so the markAllDirty below does the
                    // single full repaint.
                    updateDisplay(false);
                }
            } else if (item == monthField && action == -6) {
                if (monthField.getText().length() > 0) {
                    monthField.setText("");
                    return;
                }
            } else if (item == yearField && action == -7) {
                if (yearField.getText().length() > 0) {
                    yearField.setText("");
                    return;
                }
            }
            // Hidden before the repaint, so the full pass skips it and the background covers its
            // area.
            item.visible = false;
            if (repaint) {
                markAllDirty();
            }
        }
    }
    //cập nhật hiển thị
    public final void updateDisplay(boolean repaint) {
        // Derived fields must be recalculated before the labels read them.
        super.calendar.curDate.computeCurrentDate();
        monthLabel.setText(super.calendar.getMonth());
        yearLabel.setText(super.calendar.getYear());
        lunarMonthLabel.setText("Th. " + super.calendar.getLunarMonth());
        lunarYearLabel.setText("N. " + super.calendar.getLunarYear());
        if (super.calendar.curDate.isHoliday()) {
            // Special days use this fixed color instead of the scheme color.
            lunarDayLabel.foregroundColor = 0xff0000;
        } else {
            lunarDayLabel.foregroundColor = cursorColor;
        }
        // Prefix from arrTieuDe at row nCharSets, column 1, then the lunar day, then
        // getLunarDayMonth in brackets.
        lunarDayLabel.setText(super.calendar.arrTieuDe[super.calendar.nCharSets][1] // ngày
                + " "                           // khoảng cách  
                + super.calendar.getLunarDay() // số ngày
                + " (" + super.calendar.getLunarDayMonth() + ")");// tháng
        solarTermLabel.setText(super.calendar.getTietTrungKhi());
        // Callers that repaint anyway pass false to skip a second full pass.
        if (repaint) {
            markAllDirty();
        }
    }
}
