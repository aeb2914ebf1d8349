package com.example.f_retail;

// Databinding Trigger Class
public class DataBindingTriggerClass {
}
