package com.lorvitro.device.domini.model;

/**
 * Fills the command packet for each device mode. Each method writes only its own bytes, so every
 * byte it skips keeps the value from the constructor or from an earlier call on the same object.
 */
public class OscilConfigurations {

    /**@method настройки о-скопа
     * @param byteData - объект для настроки
     * @param typeChannel - байт, какие каналы включить
     * @param rate скорость сбора данных
     * @param ranges диапазон уровня сигнала
     * @param size размер выборки (количество пакетов)//16бит */
    public void setConfigOscil(OscilObject byteData, byte typeChannel, byte rate, byte ranges, int size){
        byteData.setStartMode((byte) 0x01); //1байт. Переключение на режим ОСЦИЛОГРАФ
        byteData.setDeviceMode((byte) 0x12); //2байт. Режим работы микроконтроллера: ОСЦИЛОГРАФ
        byteData.setConfigChanal(typeChannel); //3байт. Настройка работы канала
        byteData.setNumPack(size); //6,7байт. Задаём кол-во пакетов в выборке.
        byteData.setSpeed(rate); //12байт. Задаём скорость сбора данных.
        byteData.setRangeVolt(ranges); //14байт. Задаём диапазон измеряемых величин.
    }
    //для варианта, где есть триггер
    public void setConfigOscilTrigger(OscilObject byteData, byte mode, byte chanal, int level, byte pre){
        byteData.setTriggerMode(mode); //15байт.Определяет, как именно синхронизировать сигнал.
        byteData.setTriggerChanal(chanal); //18байт Какой канал отвечает на запуск
        byteData.setTriggerLevel(level); //16,17байт.Уровень запуска.
        byteData.setPretrigger(pre); //19байт. Определяет момент времени запуска.
        byteData.setTriggerNoice((byte) 10); //13байт. для избежания дребезга.
    }

    /**
     * @method Параметры для логического анализатора
     * @param byteData - объект для записи
     * @param andMode битовая маска линий, которые надо мерить
     * @param rate скорость сбора данных
     * @param size количество пакетов в выборке
     * @param mode режим запуска
     * @param tMask канал запуска
     * @param portPull подтяжка линий порта
     * */
    public void setConfigLogicAnalyzer(OscilObject byteData, byte andMode, byte rate, int size, byte mode, byte tMask, byte portPull){
        byteData.setStartMode((byte) 0x01); //1байт. Переключение на режим ОСЦИЛОГРАФ
        byteData.setDeviceMode((byte) 0x13); //2байт. Режим работы микроконтроллера: ЛОГИЧЕСКИЙ АНАЛИЗАТОР
        // Only the low nibble of andMode survives: it moves into the high nibble and the byte cast
        // drops the rest. So 0x05 becomes 0x50, and 0x1F becomes 0xF0.
        byteData.setConfigChanal((byte) (andMode<<4)); //3байт. Настройка работы логических линий младшие 4 бита сдвигаем в старший полубайт
        byteData.setNumPack(size); //6,7байт. Задаём кол-во пакетов в выборке.
        byteData.setSpeed(rate); //12байт. Задаём скорость сбора данных.
        byteData.setTriggerMode(mode); //15байт.Задаем режим запуска
        byteData.setTriggerChanal(tMask); //18байт Задаем канал запуска
        byteData.setPortPull(portPull); //24байт Подтяжка линий порта
    }

    /**
     * Like the other one-byte mode switches below, this changes byte 0 only. The device mode,
     * channel and all other bytes stay as the last configuration left them.
     */
    public void setConfigPort(OscilObject byteData){
        byteData.setStartMode((byte) 0x04); //1байт. Переключение на режим ПОРТ
    }
    public void setConfigPWM(PwmObject byteData, boolean singleMode, int setFreq, byte percent){
        int r=1;
        int f;
        int start= singleMode ? 0x01 : 0x02;
        //расчёт частоты
        if (setFreq<100) {
            f= (setFreq<3) ? 3 : setFreq ;
            f=156250/f;
            r=2;
        }
        else if (setFreq<10000) {
            f=1250000/setFreq;
        }
        else {
            setFreq=10000000<setFreq ? 10000000 : setFreq;
            f=40000000/setFreq;
            r=0;
        }
        //предохраняемся по процентам
        if (percent>100) percent=100;

        // In the PWM packet the mode byte 0x08 sits at index 0 and goes through setDeviceMode. In
        // OscilObject, index 0 is startMode.
        byteData.setDeviceMode((byte) 0x08); //1байт. Переключение на режим ПВМ
        byteData.setStartMode((byte) start); //2байт. Запуск: 1 или 2 в зависимости от singleMode
        byteData.setRangeFrequency((byte) r); //3байт. Задаём множитель R
        byteData.setDivFrequency(f); //4,5байт. Задаём делитель F
        byteData.setPercentGap(percent); //6,7байт. проценты заполнения
    }
    public void setConfigSPI(OscilObject byteData){
        byteData.setStartMode((byte) 0x09); //1байт. Переключение на режим SPI
    }
    public void setConfigUART(OscilObject byteData){
        byteData.setStartMode((byte) 0x0A); //1байт. Переключение на UART
    }
    public void setConfigI2C(OscilObject byteData){
        byteData.setStartMode((byte) 0x0B); //1байт. Переключение на I2C
    }
    public void setConfig1Wire(OscilObject byteData){
        byteData.setStartMode((byte) 0xC); //1байт. Переключение на 1Wire
    }
    public void setConfigInfo(OscilObject byteData){
        byteData.setStartMode((byte) 0x30); //1байт. Переключение на информацию
    }
    public void setConfigLic(OscilObject byteData){
        byteData.setStartMode((byte) 0x70); //1байт. Переключение на лицензию
    }
}
