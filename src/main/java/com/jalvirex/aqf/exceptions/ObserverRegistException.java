package com.jalvirex.aqf.exceptions;

public class ObserverRegistException {
}
