package com.velrovo.scandinavianfittingsflanges.JsonData;

/**
 * Loads the order and packing list servlets; the loading is JSONLoadTask's.
 */
public class OrderJsonLoadTask extends JSONLoadTask {
}
