package com.jalvirex.aqf.info.beans.parameter;

public class BasicServiceParameter {
}
