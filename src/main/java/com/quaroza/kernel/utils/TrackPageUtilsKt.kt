package com.quaroza.kernel.utils
