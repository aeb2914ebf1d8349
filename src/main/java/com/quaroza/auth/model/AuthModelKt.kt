package com.quaroza.auth.model
