// Stand-in for AE2's GuiCraftingTree: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.client.gui.AEBaseGui;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.resolvers.CraftableItemResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.lwjgl.opengl.GL11;

public class GuiCraftingTree {

    private static final int NODE_SPACING = 24;

    private final AEBaseGui parent;
    public int widgetX;
    public int widgetY;
    public int widgetW;
    public int widgetH;
    public float scrollX;
    public float scrollY;
    private float zoomLevel = 1.0f;
    private int treeWidth;
    private int treeHeight;
    private CraftingRequest request;
    private String search = "";
    private final List<Node> allNodes = new ArrayList<>();
    private final TreeMap<Integer, ArrayList<Node>> treeNodes = new TreeMap<>();
    private final List<Node> searchGoToList = new ArrayList<>();
    private int searchGoToIndex = -1;
    private Node pressedNode;
    private Node tooltipNode;
    private boolean dragging;
    private float lastDragX = Float.NEGATIVE_INFINITY;
    private float lastDragY = Float.NEGATIVE_INFINITY;
    private boolean hideAvailable;

    public GuiCraftingTree(AEBaseGui parent, int x, int y, int width, int height) {
        this.parent = parent;
        this.widgetX = x;
        this.widgetY = y;
        this.widgetW = width;
        this.widgetH = height;
    }

    public void setRequest(CraftingRequest request) {
        this.request = request;
        this.allNodes.clear();
        this.treeNodes.clear();
        this.pressedNode = null;
        this.tooltipNode = null;
        if (request != null) {
            this.addRequest(null, request);
        }
        this.rebuildLayout();
    }

    /** A request node, a task node under it for each resolver, and under a pattern's task its input requests. */
    private void addRequest(Node parent, CraftingRequest request) {
        RequestNode node = new RequestNode(0, 0, parent, request);
        for (CraftingRequest.UsedResolverEntry resolver : request.usedResolvers) {
            TaskNode task = new TaskNode(0, 0, node, resolver);
            if (resolver.task instanceof CraftableItemResolver.CraftFromPatternTask craft) {
                for (CraftingRequest child : craft.getChildRequests()) {
                    this.addRequest(task, child);
                }
            }
        }
    }

    private void rebuildLayout() {
        this.treeNodes.clear();
        int width = 0;
        int height = 0;
        for (Node node : this.allNodes) {
            int depth = 0;
            for (Node p = node.parentNode; p != null; p = p.parentNode) {
                depth++;
            }
            node.visible = true;
            for (Node p = node.parentNode; p != null; p = p.parentNode) {
                if (p.childrenCollapsed) {
                    node.visible = false;
                }
            }
            if (!node.visible) {
                continue;
            }
            ArrayList<Node> row = this.treeNodes.computeIfAbsent(depth, k -> new ArrayList<>());
            node.x = row.size() * NODE_SPACING;
            node.y = depth * NODE_SPACING;
            row.add(node);
            width = Math.max(width, node.x + NODE_SPACING);
            height = Math.max(height, node.y + NODE_SPACING);
        }
        for (int i = this.allNodes.size() - 1; i >= 0; i--) {
            Node node = this.allNodes.get(i);
            int sub = 0;
            for (Node child : node.childNodes) {
                sub += child.subtreeWidth;
                node.hasMissing |= child.hasMissing;
            }
            node.subtreeWidth = Math.max(NODE_SPACING, sub);
            node.hasMissing |= node.missing;
        }
        this.treeWidth = width;
        this.treeHeight = height;
    }

    public boolean isPointInWidget(int x, int y) {
        return x >= this.widgetX && x < this.widgetX + this.widgetW && y >= this.widgetY && y < this.widgetY + this.widgetH;
    }

    public void draw(int guiMouseX, int guiMouseY) {
        this.draw(guiMouseX, guiMouseY, false);
    }

    public void draw(int guiMouseX, int guiMouseY, boolean inScreenshotMode) {
        // Between the push and the pop this stub applies no zoom or scroll transform, so zoomLevel
        // and scrollX/scrollY change only hit-testing in getNodeAt. AE2's tree draws with them.
        GL11.glPushMatrix();
        this.tooltipNode = this.getNodeAt(guiMouseX, guiMouseY);
        for (Node node : this.allNodes) {
            if (node.visible) {
                node.drawParentLine();
                node.draw();
            }
        }
        GL11.glPopMatrix();
    }

    /**
     * This is empty in this stub, so the node under the mouse gets no tooltip, whereas AE2's tree
     * draws one for it.
     */
    public void drawTooltip(int guiMouseX, int guiMouseY) {}

    private void drawSlotOutline(int x, int y, int color, boolean operation) {}

    private Node getNodeAt(int guiMouseX, int guiMouseY) {
        if (!this.isPointInWidget(guiMouseX, guiMouseY)) {
            return null;
        }
        float px = (guiMouseX - this.widgetX) / this.zoomLevel + this.scrollX;
        float py = (guiMouseY - this.widgetY) / this.zoomLevel + this.scrollY;
        for (Node node : this.allNodes) {
            if (node.visible && px >= node.x && px < node.x + 16 && py >= node.y && py < node.y + 16) {
                return node;
            }
        }
        return null;
    }

    public void onMouseWheel(int mouseX, int mouseY, int wheel) {
        this.zoomLevel = Math.max(0.1f, Math.min(4.0f, this.zoomLevel * (wheel > 0 ? 1.25f : 0.8f)));
    }

    public void mouseClicked(int guiMouseX, int guiMouseY, int button) {
        this.pressedNode = this.getNodeAt(guiMouseX, guiMouseY);
    }

    public void mouseDragged(int guiMouseX, int guiMouseY) {
        if (this.lastDragX != Float.NEGATIVE_INFINITY) {
            this.dragging = true;
            this.scrollX -= (guiMouseX - this.lastDragX) / this.zoomLevel;
            this.scrollY -= (guiMouseY - this.lastDragY) / this.zoomLevel;
        }
        this.lastDragX = guiMouseX;
        this.lastDragY = guiMouseY;
    }

    public void mouseReleased(int guiMouseX, int guiMouseY, int button) {
        Node node = this.getNodeAt(guiMouseX, guiMouseY);
        if (!this.dragging && node != null && node == this.pressedNode) {
            node.childrenCollapsed = !node.childrenCollapsed;
            this.rebuildLayout();
        }
        this.pressedNode = null;
        this.dragging = false;
        this.lastDragX = Float.NEGATIVE_INFINITY;
        this.lastDragY = Float.NEGATIVE_INFINITY;
    }

    public void hideAvailable() {
        this.hideAvailable = !this.hideAvailable;
        this.rebuildLayout();
    }

    public void updateSearchGoToList(String search) {
        this.search = search == null ? "" : search;
        this.searchGoToList.clear();
        this.searchGoToIndex = -1;
        String needle = this.search.toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return;
        }
        for (Node node : this.allNodes) {
            if (node instanceof RequestNode rn && rn.request.stack != null
                && rn.request.stack.getDisplayName().toLowerCase(Locale.ROOT).contains(needle)) {
                this.searchGoToList.add(node);
            }
        }
    }

    public void searchGoTo() {
        if (this.searchGoToList.isEmpty()) {
            return;
        }
        this.searchGoToIndex = (this.searchGoToIndex + 1) % this.searchGoToList.size();
        Node node = this.searchGoToList.get(this.searchGoToIndex);
        this.scrollX = node.x + 8 - this.widgetW / this.zoomLevel / 2;
        this.scrollY = node.y + 8 - this.widgetH / this.zoomLevel / 2;
    }

    /**
     * This does nothing in this stub, whereas AE2's tree saves the whole tree as an image.
     */
    public void saveScreenshot() {}

    private abstract class Node {

        int x;
        int y;
        boolean visible = true;
        Node parentNode;
        final List<Node> childNodes = new ArrayList<>();
        boolean childrenCollapsed;
        boolean missing;
        int subtreeWidth;
        boolean hasMissing;

        Node(int x, int y, Node parentNode) {
            this.x = x;
            this.y = y;
            this.parentNode = parentNode;
            if (parentNode != null) {
                parentNode.childNodes.add(this);
            }
            GuiCraftingTree.this.allNodes.add(this);
        }

        /**
         * Node drawing is empty in this stub, so draw paints no nodes or lines even though layout
         * and hit-testing run. AE2's tree draws them.
         */
        void draw() {}

        void drawParentLine() {}
    }

    private class RequestNode extends Node {

        final CraftingRequest request;

        RequestNode(int x, int y, Node parentNode, CraftingRequest request) {
            super(x, y, parentNode);
            this.request = request;
        }
    }

    private class TaskNode extends Node {

        final CraftingRequest.UsedResolverEntry resolver;

        TaskNode(int x, int y, Node parentNode, CraftingRequest.UsedResolverEntry resolver) {
            super(x, y, parentNode);
            this.resolver = resolver;
        }
    }
}
