/*
 * Runs as a standalone JavaFX application that opens a window with a horizontal stacked bar chart
 * of two named series over five country categories. main launches the application, and start
 * builds the axes, chart and data as local variables and shows them in a 300 by 400 scene.
 */
package de.zalronix.agentursteuerung.ui;

import java.util.Arrays;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.stage.Stage;

/**
 * A sample that shows how a {@link StackedBarChart} can be used
 */
public class StackedBarChartSample extends Application {

    // --- Private Data
    final CategoryAxis xAxis = new CategoryAxis();
    final NumberAxis   yAxis = new NumberAxis();
    final StackedBarChart<String,Number> sbc = 
        new StackedBarChart<String,Number>(xAxis,yAxis);
    final XYChart.Series<String,Number> series1 = new XYChart.Series<String,Number>();
    final XYChart.Series<String,Number> series2 = new XYChart.Series<String,Number>();
    final XYChart.Series<String,Number> series3 = new XYChart.Series<String,Number>();
    static final String austria = "Austria";
    static final String brazil = "Brazil";
    static final String france = "France";
    static final String italy = "Italy";
    static final String usa = "USA";

    @Override 
    public void start(final Stage stage) {
        final String austria = "Austria";
        final String brazil = "Brazil";
        final String france = "France";
        final String italy = "Italy";
        final String usa = "USA";

        // The value axis is horizontal and the category axis vertical, so the bars run from left
        // to right.
        final NumberAxis xAxis = new NumberAxis();
        final CategoryAxis yAxis = new CategoryAxis();

        final StackedBarChart<Number,String> bc = 
            new StackedBarChart<Number,String>(xAxis,yAxis);
        bc.setTitle("Country Summary");
        xAxis.setLabel("Value");
        // Turns the number labels on the value axis by 90 degrees.
        xAxis.setTickLabelRotation(90);
        yAxis.setLabel("Country");
        // Fixes the category order here instead of taking it from the data.
        yAxis.setCategories(FXCollections.<String>observableArrayList(
                                                                      Arrays.asList(austria, brazil, france, italy, usa)));

        final XYChart.Series<Number,String> series1 = new XYChart.Series<Number,String>();
        series1.setName("2003");
        // Each point pairs a value with a category; the points of both series for one category
        // stack into one bar, so Austria reaches 25601.34 + 57401.85 = 83003.19.
        series1.getData().add(new XYChart.Data<Number,String>(25601.34, austria));
        series1.getData().add(new XYChart.Data<Number,String>(20148.82, brazil));
        series1.getData().add(new XYChart.Data<Number,String>(10000, france));
        series1.getData().add(new XYChart.Data<Number,String>(35407.15, italy));
        series1.getData().add(new XYChart.Data<Number,String>(12000, usa));

        final XYChart.Series<Number,String> series2 = new XYChart.Series<Number,String>();
        series2.setName("2004");
        series2.getData().add(new XYChart.Data<Number,String>(57401.85, austria));
        series2.getData().add(new XYChart.Data<Number,String>(41941.19, brazil));
        series2.getData().add(new XYChart.Data<Number,String>(45263.37, france));
        series2.getData().add(new XYChart.Data<Number,String>(117320.16, italy));
        series2.getData().add(new XYChart.Data<Number,String>(14845.27, usa));

        // Series stack in the order they are added, and their names label the legend.
        bc.getData().addAll(series1, series2);
        stage.setScene(new Scene(bc, 300, 400));
        stage.show();
    }

    public static void main(final String[] args) {
        // Creates the application, starts the JavaFX runtime and calls start on the JavaFX thread.
        launch(args);
    }
}
