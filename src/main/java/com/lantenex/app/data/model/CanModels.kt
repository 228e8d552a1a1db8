package com.lantenex.app.data.model
