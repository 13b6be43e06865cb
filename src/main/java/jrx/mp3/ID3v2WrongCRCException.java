package jrx.mp3;

/**
* Wird geworfen, wenn die CRC-Summe eines ID3v2-Frames nicht stimmt
*/
public class ID3v2WrongCRCException extends ID3v2TagException {
}
