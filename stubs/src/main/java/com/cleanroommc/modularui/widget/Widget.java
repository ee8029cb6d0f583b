// Stand-in for ModularUI 2's Widget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.theme.WidgetThemeKey;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.SyncHandler;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widget.sizer.Flex;
import com.cleanroommc.modularui.widget.sizer.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;
import java.util.function.Predicate;

/**
 * Holds a widget's area, layout settings, drawables, tooltip and actions behind chainable setters;
 * several hooks here do less than in ModularUI's Widget, as noted where they stand.
 */
public class Widget<W extends Widget<W>> implements IWidget {

    private final Area area = new Area();
    private final Flex flex = new Flex(this);
    private final List<IGuiAction> guiActions = new ArrayList<>();
    private IWidget parent;
    private String name;
    private boolean enabled = true;
    private Predicate<W> enabledIf;
    private boolean resizeScheduled = true;
    private IDrawable[] background = new IDrawable[0];
    private IDrawable[] overlay = new IDrawable[0];
    private IDrawable[] hoverBackground;
    private boolean themeBackground = true;
    private boolean hoverThemeBackground = true;
    private WidgetThemeKey<?> widgetTheme;
    private Consumer<W> onUpdateListener;
    private BiConsumer<W, IViewportStack> transform;
    private RichTooltip tooltip;
    protected int marginLeft, marginRight, marginTop, marginBottom;
    protected int paddingLeft, paddingRight, paddingTop, paddingBottom;

    @SuppressWarnings("unchecked")
    protected W getThis() {
        return (W) this;
    }

    public Flex resizer() {
        return flex;
    }

    @Override
    public Area getArea() {
        return area;
    }

    @Override
    public IWidget getParent() {
        return parent;
    }

    @Override
    public void setParent(IWidget parent) {
        this.parent = parent;
    }

    @Override
    public ModularPanel getPanel() {
        IWidget widget = this;
        while (widget != null && !(widget instanceof ModularPanel)) widget = widget.getParent();
        return (ModularPanel) widget;
    }

    public ModularScreen getScreen() {
        ModularPanel panel = getPanel();
        return panel == null ? null : panel.getScreen();
    }

    public ModularGuiContext getContext() {
        ModularScreen screen = getScreen();
        if (screen == null) throw new IllegalStateException("Widget is not in an open screen");
        return screen.getContext();
    }

    /**
     * Validity here only means a ModularPanel with a screen is reached through the parents;
     * ModularUI's Widget keeps its own flag, set when the widget is initialised and cleared on
     * dispose.
     */
    @Override
    public boolean isValid() {
        return getScreen() != null;
    }

    @Override
    public boolean isEnabled() {
        return enabled && (enabledIf == null || enabledIf.test(getThis()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public W setEnabledIf(Predicate<W> condition) {
        this.enabledIf = condition;
        return getThis();
    }

    public W name(String name) {
        this.name = name;
        return getThis();
    }

    public String getName() {
        return name;
    }

    public boolean canHover() {
        return true;
    }

    public boolean isBelowMouse() {
        if (!isValid()) return false;
        ModularGuiContext context = getContext();
        return getArea().contains(context.getAbsMouseX(), context.getAbsMouseY());
    }

    public boolean isHovering() {
        return canHover() && isEnabled() && isBelowMouse();
    }

    /**
     * The viewport stack is ignored and only isEnabled decides; ModularUI also checks that the
     * area lies inside the current clip.
     */
    public boolean canBeSeen(IViewportStack stack) {
        return isEnabled();
    }

    public void onUpdate() {
        if (onUpdateListener != null) onUpdateListener.accept(getThis());
    }

    public W onUpdateListener(Consumer<W> listener) {
        this.onUpdateListener = listener;
        return getThis();
    }

    /** The sync handler the widget holds (its value) joins the sync manager under a key both sides give it. */
    public boolean initialiseSyncHandler(PanelSyncManager manager, String key) {
        return false;
    }

    protected static boolean initialiseSyncHandler(Object handler, PanelSyncManager manager, String key) {
        if (!(handler instanceof SyncHandler sync) || sync.isValid()) return false;
        manager.syncValue(key, sync);
        return true;
    }

    public void onResized() {}

    public void postResize() {
        resizeScheduled = false;
    }

    public void scheduleResize() {
        resizeScheduled = true;
    }

    public boolean requiresResize() {
        return resizeScheduled;
    }

    /**
     * Does nothing here, so a disposed widget stays valid while it still reaches a screen;
     * ModularUI's dispose marks the widget invalid.
     */
    public void dispose() {}

    /** The widget's entry in the screen's theme: its own widget theme's, else the fallback's. */
    public WidgetThemeEntry<?> getWidgetTheme(ITheme theme) {
        return widgetTheme != null ? theme.getWidgetTheme(widgetTheme) : theme.getWidgetTheme(IThemeApi.FALLBACK);
    }

    /** Moves the stack from the parent's corner to the widget's, then applies the widget's own transform. */
    public void transform(IViewportStack stack) {
        Area parentArea = parent == null ? new Area() : parent.getArea();
        stack.translate(getArea().x - parentArea.x, getArea().y - parentArea.y);
        if (transform != null) transform.accept(getThis(), stack);
    }

    /** Hovered, the hover background (if one is set), else the background; with none, the theme's when allowed. */
    public void drawBackground(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        boolean hover = isHovering();
        WidgetTheme theme = getActiveWidgetTheme(widgetTheme, hover);
        IDrawable[] drawables = hover && hoverBackground != null ? hoverBackground : getBackground();
        if (drawables.length == 0 && (hover ? hoverThemeBackground : themeBackground) && theme != null
            && theme.getBackground() != null) drawables = new IDrawable[] { theme.getBackground() };
        drawAtZero(drawables, context, theme);
    }

    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {}

    public void drawOverlay(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        drawAtZero(getOverlay(), context, getActiveWidgetTheme(widgetTheme, isHovering()));
    }

    private void drawAtZero(IDrawable[] drawables, ModularGuiContext context, WidgetTheme theme) {
        for (IDrawable drawable : drawables) {
            if (drawable != null) drawable.draw(context, 0, 0, getArea().width, getArea().height, theme);
        }
    }

    /**
     * Draws nothing here, so a tooltip built through the tooltip methods never shows; ModularUI's
     * Widget draws its tooltip here once the widget has been hovered long enough.
     */
    public void drawForeground(ModularGuiContext context) {}

    public WidgetTheme getActiveWidgetTheme(WidgetThemeEntry<?> entry, boolean hover) {
        return entry.getTheme(hover);
    }

    public W listenGuiAction(IGuiAction action) {
        guiActions.add(action);
        return getThis();
    }

    public W onMousePressed(IGuiAction.MousePressed action) {
        return listenGuiAction(action);
    }

    public List<IGuiAction> getGuiActions() {
        return guiActions;
    }

    public W transform(BiConsumer<W, IViewportStack> transform) {
        this.transform = transform;
        return getThis();
    }

    public W widgetTheme(WidgetThemeKey<?> key) {
        this.widgetTheme = key;
        return getThis();
    }

    public W background(IDrawable... background) {
        this.background = background;
        return getThis();
    }

    public W overlay(IDrawable... overlay) {
        this.overlay = overlay;
        return getThis();
    }

    public W hoverBackground(IDrawable... background) {
        this.hoverBackground = background;
        return getThis();
    }

    public W disableHoverBackground() {
        return hoverBackground(IDrawable.EMPTY);
    }

    public IDrawable[] getBackground() {
        return background;
    }

    public IDrawable[] getOverlay() {
        return overlay;
    }

    public W disableThemeBackground(boolean disable) {
        this.themeBackground = !disable;
        return getThis();
    }

    public W disableHoverThemeBackground(boolean disable) {
        this.hoverThemeBackground = !disable;
        return getThis();
    }

    public W invisible() {
        return background(IDrawable.EMPTY).disableThemeBackground(true).disableHoverThemeBackground(true);
    }

    public W tooltip(Consumer<RichTooltip> builder) {
        return tooltipBuilder(builder);
    }

    public RichTooltip getTooltip() {
        if (tooltip == null) tooltip = new RichTooltip();
        return tooltip;
    }

    public W tooltipBuilder(Consumer<RichTooltip> builder) {
        getTooltip().tooltipBuilder(builder);
        return getThis();
    }

    public W tooltipBuilder(RichTooltip.Builder builder) {
        getTooltip().tooltipBuilder(builder);
        return getThis();
    }

    public W tooltip(RichTooltip.Builder builder) {
        return tooltipBuilder(builder);
    }

    public W tooltipAutoUpdate(boolean update) {
        getTooltip().setAutoUpdate(update);
        return getThis();
    }

    public W tooltipShowUpTimer(int ticks) {
        getTooltip().setShowUpTimer(ticks);
        return getThis();
    }

    public W tooltipPos(RichTooltip.Pos pos) {
        getTooltip().pos(pos);
        return getThis();
    }

    public W size(int width, int height) {
        return width(width).height(height);
    }

    public W size(int size) {
        return size(size, size);
    }

    public W width(int width) {
        flex.width.set(() -> width, Unit.Measure.PIXEL, 0, 0);
        getArea().width = width;
        return getThis();
    }

    public W height(int height) {
        flex.height.set(() -> height, Unit.Measure.PIXEL, 0, 0);
        getArea().height = height;
        return getThis();
    }

    public W width(DoubleSupplier width, Unit.Measure measure) {
        flex.width.set(width, measure, 0, 0);
        return getThis();
    }

    public W height(DoubleSupplier height, Unit.Measure measure) {
        flex.height.set(height, measure, 0, 0);
        return getThis();
    }

    public W widthRel(float width) {
        return width(() -> width, Unit.Measure.RELATIVE);
    }

    public W heightRel(float height) {
        return height(() -> height, Unit.Measure.RELATIVE);
    }

    public W fullWidth() {
        return widthRel(1f);
    }

    public W full() {
        return widthRel(1f).heightRel(1f);
    }

    public W expanded() {
        flex.expanded = true;
        return getThis();
    }

    public W coverChildren() {
        return coverChildrenWidth().coverChildrenHeight();
    }

    public W coverChildrenWidth() {
        flex.coverChildrenWidth = true;
        return getThis();
    }

    public W coverChildrenHeight() {
        flex.coverChildrenHeight = true;
        return getThis();
    }

    public W pos(int x, int y) {
        return left(x).top(y);
    }

    public W left(int x) {
        flex.left.set(() -> x, Unit.Measure.PIXEL, 0, 0);
        return getThis();
    }

    public W right(int x) {
        flex.right.set(() -> x, Unit.Measure.PIXEL, 0, 0);
        return getThis();
    }

    public W top(int y) {
        flex.top.set(() -> y, Unit.Measure.PIXEL, 0, 0);
        return getThis();
    }

    public W bottom(int y) {
        flex.bottom.set(() -> y, Unit.Measure.PIXEL, 0, 0);
        return getThis();
    }

    public W left(DoubleSupplier x, Unit.Measure measure) {
        flex.left.set(x, measure, 0, 0);
        return getThis();
    }

    public W top(DoubleSupplier y, Unit.Measure measure) {
        flex.top.set(y, measure, 0, 0);
        return getThis();
    }

    public W leftRel(float x) {
        flex.left.set(() -> x, Unit.Measure.RELATIVE, 0, 0);
        return getThis();
    }

    public W topRel(float y) {
        flex.top.set(() -> y, Unit.Measure.RELATIVE, 0, 0);
        return getThis();
    }

    public W rightRel(float x, int offset, float anchor) {
        flex.right.set(() -> x, Unit.Measure.RELATIVE, offset, anchor);
        return getThis();
    }

    public W bottomRel(float y, int offset, float anchor) {
        flex.bottom.set(() -> y, Unit.Measure.RELATIVE, offset, anchor);
        return getThis();
    }

    public W relative(IWidget widget) {
        flex.relative(widget.getArea());
        return getThis();
    }

    public W marginBottom(int margin) {
        marginBottom = margin;
        return getThis();
    }

    public W marginRight(int margin) {
        marginRight = margin;
        return getThis();
    }

    public W padding(int all) {
        return padding(all, all);
    }

    public W padding(int horizontal, int vertical) {
        paddingLeft = paddingRight = horizontal;
        paddingTop = paddingBottom = vertical;
        return getThis();
    }

    public W paddingTop(int padding) {
        paddingTop = padding;
        return getThis();
    }

    public W paddingLeft(int padding) {
        paddingLeft = padding;
        return getThis();
    }

    public W paddingRight(int padding) {
        paddingRight = padding;
        return getThis();
    }

    public List<IWidget> getChildren() {
        return List.of();
    }
}
