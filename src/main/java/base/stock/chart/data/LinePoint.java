/*
 * Stores the points of lines drawn on a chart through MMKVModel storage, one record per point.
 * Points that share a name form one line. The static helpers load every stored point, then filter
 * or group them by name or symbol. Deleting rewrites the whole stored set without the named
 * points.
 */
package base.stock.chart.data;

import base.stock.chart.drawline.LinesType;
import base.stock.tools.io.MMKVModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class LinePoint extends MMKVModel {

    private long timestamp;
    private double price;
    private String symbol;
    private int color;
    private int lineWidth;
    private int lineStyle;
    private LinesType type;
    // 这个线段的名字，比如，同一条线段的几个点的名字是一样的
    private String name;

    /**
     * Compares with name.equals, so a null name argument throws, while stored points with a null
     * name just fail to match.
     */
    public static List<LinePoint> getLinesByName(final String name) {
        return StreamSupport.stream(MMKVModel.getAll(LinePoint.class)).filter(linePoint -> name.equals(linePoint.name)).collect(Collectors.toList());
    }

    /**
     * Reads all points and writes back only those whose name differs, so every point of that line
     * is dropped in one putAll.
     */
    public static void deleteByName(final String name) {
        MMKVModel.putAll(StreamSupport.stream(MMKVModel.getAll(LinePoint.class)).filter(linePoint -> !name.equals(linePoint.name)).collect(Collectors.toList()), LinePoint.class);
    }

    /**
     * The result holds one list per line name for this symbol, each list in stored order; the
     * order of the lines follows HashMap and is not defined.
     */
    public static Collection<List<LinePoint>> getLinesBySymbol(final String symbol) {
        final List<LinePoint> linePoints = StreamSupport.stream(MMKVModel.getAll(LinePoint.class)).filter(linePoint -> symbol.equals(linePoint.symbol)).collect(Collectors.toList());
        final Map<String, List<LinePoint>> lineMap = new HashMap<>();
        for (final LinePoint linePoint : linePoints) {
            // Points with a null name still group together, since HashMap accepts a null key.
            if (lineMap.get(linePoint.name) == null) {
                lineMap.put(linePoint.name, new ArrayList<>());
            }
            lineMap.get(linePoint.name).add(linePoint);
        }
        return lineMap.values();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setPrice(double price) {
        this.price = price;
    }


    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


    public void setColor(int color) {
        this.color = color;
    }


    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }


    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }


    public void setType(LinesType type) {
        this.type = type;
    }


    public void setName(String name) {
        this.name = name;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public double getPrice() {
        return price;
    }


    public String getSymbol() {
        return symbol;
    }


    public int getColor() {
        return color;
    }


    public int getLineWidth() {
        return lineWidth;
    }


    public int getLineStyle() {
        return lineStyle;
    }


    public LinesType getType() {
        return type;
    }


    public String getName() {
        return name;
    }
}
